package com.cyretro.c.amis.screen.process

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

object ProcessCommon {
    /**
     * Ties the progress dialog to the lifetime of the permission request and refreshes the shared
     * permission cache on success.
     */
    private class CallApiPermissionCallback(
        private val progress: CustomProgressDialog,
        private val activity: AppCompatActivity
    ) : ApiCallHandler<ArrayList<ProcessPermissionData>>() {
        override fun onBegin() {
            progress.show()
        }

        override fun onFail(ex: Throwable?) {
            progress.dismiss()
            // Show error Dialog
            showErrorDialogAfterCallApi(activity, object : ErrorResultListener {
                override fun onSuccess() {
                    // On error, the current screen is closed and the user is sent to the home
                    // screen.
                    activity.finish()
                    AppNavigator.navigatorToHomeScreen(activity)
                }
            })
        }

        override fun onSuccess(data: ArrayList<ProcessPermissionData>?) {
            progress.dismiss()
            // A null result dismisses the progress but leaves the cached permissions as they are
            // and skips the check.
            data?.let { permissions ->
                ConstantsProcess.PROCESS_PERMISSION_DATA.clear()
                ConstantsProcess.PROCESS_PERMISSION_DATA.addAll(permissions)
                checkProcessPermission(activity)
            }
        }
    }

    // Builds a JSON object keyed "Header/<inputCode>" from the input values, by data type
    fun addJsonTable(mListInputConfig: ArrayList<InputConfig>): JsonObject {
        val jsonObject = JsonObject()
        // Each config writes exactly one "Header/<inputCode>" key. A later config with the same
        // inputCode overwrites the earlier one. Gson stores a null passed to add as JsonNull, so
        // empty fields stay in the object as explicit nulls.
        for (config in mListInputConfig) {
            when (config.dataType) {
                EDataTypeProcess.AutoIncrement.value -> {
                    // The let is not null-safe, so a null value falls to the else branch and
                    // becomes 1. A JsonPrimitive is read with asInt, which throws if its content
                    // is not numeric.
                    jsonObject.addProperty(
                        "Header/${config.inputCode}", config.inputValue?.valueInput.let {
                            when (it) {
                                is JsonPrimitive -> it.asInt
                                is Int -> it
                                else -> 1
                            }
                        }
                    )
                }

                EDataTypeProcess.MultipleLine.value, EDataTypeProcess.SingleLineInTable.value -> {
                    if (config.inputValue?.valueInput == null
                        || config.inputValue?.valueInput is JsonNull
                        || config.inputValue?.valueInput.toString().isNullOrEmptyOrBlankValue()
                    ) jsonObject.add("Header/${config.inputCode}", null)
                    else jsonObject.addProperty(
                        "Header/${config.inputCode}",
                        config.inputValue?.valueInput.toString()
                    )
                }

                EDataTypeProcess.ValueSelect.value -> {
                    val dataTypeSetting = config.dataTypeSetting
                    // Only the first checked option's ID is sent. A checked option with a null
                    // optionID is sent as an empty string, not null.
                    if (dataTypeSetting?.listOption?.any { option -> option.isChecked } == true) {
                        jsonObject.addProperty(
                            "Header/${config.inputCode}",
                            config.dataTypeSetting?.listOption?.firstOrNull { it.isChecked }?.optionID ?: ""
                        )
                    } else jsonObject.add("Header/${config.inputCode}", null)
                }

                EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value,
                EDataTypeProcess.MonthYear.value -> {
                    if (config.inputValue?.valueInput == null
                        || config.inputValue?.valueInput is JsonNull
                        || config.inputValue?.valueInput.toString().isNullOrEmptyOrBlankValue()
                    ) jsonObject.add("Header/${config.inputCode}", null)
                    else if (config.inputValue?.valueInput is JsonElement) {
                        jsonObject.addProperty(
                            "Header/${config.inputCode}", (config.inputValue?.valueInput
                                    as JsonElement).asString
                        )
                    } else jsonObject.addProperty(
                        "Header/${config.inputCode}",
                        convertDateTime(config.inputValue?.valueInput.toString())
                    )
                }

                EDataTypeProcess.Decimal.value, EDataTypeProcess.Percent.value -> {
                    // A comma is taken as the decimal mark, so "3,5" becomes 3.5. Text that is
                    // still not numeric throws NumberFormatException.
                    if (config.inputValue?.valueInput is JsonNull ||
                        config.inputValue?.valueInput == null
                        || config.inputValue?.valueInput.toString().isNullOrEmptyOrBlankValue()
                    ) jsonObject.add("Header/${config.inputCode}", null)
                    else jsonObject.addProperty(
                        "Header/${config.inputCode}",
                        config.inputValue?.valueInput.toString().replace(",", ".").toDouble()
                    )
                }

                EDataTypeProcess.Number.value -> {
                    // Dots are stripped as thousands separators before parsing, so "1.234" becomes
                    // 1234.0. Text that is still not numeric after that throws
                    // NumberFormatException.
                    if (config.inputValue?.valueInput is JsonNull ||
                        config.inputValue?.valueInput == null
                        || config.inputValue?.valueInput.toString().isNullOrEmptyOrBlankValue()
                    ) jsonObject.add("Header/${config.inputCode}", null)
                    else jsonObject.addProperty(
                        "Header/${config.inputCode}",
                        config.inputValue?.valueInput.toString().replace(".", "").toDouble()
                    )
                }

                EDataTypeProcess.Employee.value -> {
                    // Only the first element is serialized. A null or empty list gives JSON null.
                    val listData = config.inputValue?.listData as ArrayList<*>?
                    if (listData != null && listData.isNotEmpty()) {
                        jsonObject.add(
                            "Header/${config.inputCode}", Gson().toJsonTree(listData[0])
                        )
                    } else jsonObject.add("Header/${config.inputCode}", null)
                }

                EDataTypeProcess.Organization.value -> {
                    val listData = config.inputValue?.listData as ArrayList<*>?
                    if (listData != null && listData.isNotEmpty()) {
                        jsonObject.add(
                            "Header/${config.inputCode}", Gson().toJsonTree(listData[0])
                        )
                    } else jsonObject.add("Header/${config.inputCode}", null)
                }

                EDataTypeProcess.Email.value -> {
                    val listData = config.inputValue?.listData
                    // Only a null list gives JSON null. An empty list still becomes an empty
                    // array.
                    if (listData == null) jsonObject.add("Header/${config.inputCode}", null)
                    else {
                        listData.toJson()?.let { Log.e("Header/${config.inputCode}", it) }
                        jsonObject.add(
                            "Header/${config.inputCode}",
                            listData.toJson()?.let {
                                // The list is serialized and parsed back so the property holds a
                                // JsonArray rather than a primitive.
                                MISACommon.convertJsonToObject(
                                    it,
                                    JsonArray::class.java
                                ) as JsonArray?
                            }
                        )
                    }
                }

                EDataTypeProcess.JobPosition.value -> {
                    val listData = config.inputValue?.listData
                    // Only an ArrayList is serialized, and it is sent whole. Any other type gives
                    // JSON null.
                    if (listData == null || listData is JsonNull || listData !is ArrayList<*>) {
                        jsonObject.add("Header/${config.inputCode}", null)
                    } else {
                        jsonObject.add(
                            "Header/${config.inputCode}", Gson().toJsonTree(listData)
                        )
                    }
                }

                else -> jsonObject.add("Header/${config.inputCode}", null)
            }
        }

        return jsonObject
    }

    fun callApiPermission(mActivity: AppCompatActivity) {
        val service = ServiceRetrofit.newInstance()
        val progress = MISACommon.showProgressDialog(mActivity)
        BaseModel<ArrayList<ProcessPermissionData>>().async(
            CompositeDisposable(),
            service.getUserDataProcess(),
            CallApiPermissionCallback(progress, mActivity)
        )
    }

}
