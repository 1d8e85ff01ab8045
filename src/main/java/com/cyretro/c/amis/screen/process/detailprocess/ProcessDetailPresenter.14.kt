package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.toJson

class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    private var mData: DetailProcessResponse? = null

    // Checks the process input configs before completion and builds the input list for the next-step call.
    override fun validateCompleteProcess(
        listFormLayout: ArrayList<InputConfig>?,
        context: Context
    ): Boolean {
        // Only configs whose isRequired reads as boolean true are checked. The first failure shows
        // its message and returns false, so later configs are not checked and the next-step call
        // is never made.
        listFormLayout?.filter { it.isRequired?.isBoolean() == true }?.forEach {
            when (it.dataType) {
                EDataTypeProcess.ValueSelect.value,
                EDataTypeProcess.Checkbox.value,
                EDataTypeProcess.MultipleSelect.value -> {
                    // Value select, checkbox and multiple select pass only when at least one
                    // option is checked. A null option list counts as none checked.
                    val number = it.dataTypeSetting?.listOption?.filter { op -> op.isChecked }
                    if (number.isNullOrEmpty()) {
                        getView().showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                it.inputConfigName
                            )
                        )
                        return false
                    }
                }

                EDataTypeProcess.SubTasks.value -> {
                    // Every sub-task must be checked, for example 3 of 3. A null or empty option
                    // list gives equal counts on both sides, so it passes.
                    val listSelected = it.dataTypeSetting?.listOption?.count { op -> op.isChecked }
                    val listOption = it.dataTypeSetting?.listOption?.size
                    if (listSelected != listOption) {
                        getView().showMessage(
                            context.getString(R.string.validate_sub_task_process)
                        )
                        return false
                    }
                }

                EDataTypeProcess.Table.value -> {
                    val list: ArrayList<JsonObject>? =
                        MISACommon.convertJsonToList(
                            it.inputValue?.listData?.toJson() ?: "",
                            object : TypeToken<ArrayList<JsonObject>>() {}.type
                        )
                    if (list.isNullOrEmpty()) {
                        getView().showMessage(
                            context.getString(R.string.validate_profile_input, it.inputConfigName)
                        )
                        return false
                    } else {
                        it.dataTypeSetting?.listOption?.filter { op ->
                            op.isRequired == true
                        }?.forEach { e ->
                            val item = list.firstOrNull { jsonObject ->
                                jsonObject.get(
                                    "Header/${e.optionID}"
                                ) != null
                            }
                            // A required column is satisfied by the first row that has key
                            // "Header/<optionID>". When no row has it, item is null and prints as
                            // "null", so this check fails.
                            if (listOf("null", "").contains(item.toString())) {
                                getView().showMessage(
                                    context.getString(
                                        R.string.validate_profile_input,
                                        it.inputConfigName
                                    )
                                )
                                return false
                            }
                        }
                    }

                    if (it.inputValue?.listData == null) {
                        getView().showMessage(
                            context.getString(R.string.validate_profile_input, it.inputConfigName)
                        )
                        return false
                    }
                }

                EDataTypeProcess.Employee.value,
                EDataTypeProcess.Email.value,
                EDataTypeProcess.JobPosition.value,
                EDataTypeProcess.UploadFile.value,
                EDataTypeProcess.Organization.value,
                EDataTypeProcess.LoadFile.value,
                -> {
                    if (it.inputValue?.listData == null) {
                        getView().showMessage(
                            context.getString(R.string.validate_profile_input, it.inputConfigName)
                        )
                        return false
                    }
                }

                else -> {
                    // Any other type needs a non-null valueInput whose string form is not empty.
                    if (it.inputValue?.valueInput == null ||
                        it.inputValue?.valueInput.toString().isEmpty()
                    ) {
                        getView().showMessage(
                            context.getString(R.string.validate_profile_input, it.inputConfigName)
                        )
                        return false
                    }
                }
            }
        }

        val listInput = arrayListOf<InputConfig>()
        listFormLayout
            ?.filter { it.inputCode != null }
            ?.forEach {
                // This runs before the copy, so the new InputConfig reads inputValue after any
                // change mapDataSend makes.
                mapDataSend(it)
                listInput.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        inputValue = it.inputValue
                    )
                )
            }

        // Inputs from the execution that the form lacks are added with isRequired false. When an
        // inputCode appears in both, the form value wins.
        mData?.processExecution?.data?.forEach {
            if (listInput.none { e -> e.inputCode == it.inputCode }) {
                listInput.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        isRequired = false,
                        inputValue = it.inputValue
                    )
                )
            }
        }

        // The first active step picks the step version. If there is none, or mData is null, the
        // step and version fields sent in the parameters are null.
        val stepActive = mData?.stepExecution?.firstOrNull { item -> item.isActive == true }
        val executionStepVersion = mData?.processStepVersion?.firstOrNull { item ->
            item.processStepID == stepActive?.processStepID
        }

        // Exceptions from the call are handled here, and true is still returned. True means the
        // validation passed, not that the next step succeeded.
        try {
            getNextStep(
                ParamGetNextStep(
                    actionID = ActionExecutionEnum.Complete.value,
                    stepSortOrder = executionStepVersion?.sortOrder,
                    processExecutionID = mData?.processExecution?.processExecutionID,
                    fromStepVersionID = executionStepVersion?.processStepVersionID,
                    processVersionID = executionStepVersion?.processVersionID,
                    inputs = listInput
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return true
    }
}
