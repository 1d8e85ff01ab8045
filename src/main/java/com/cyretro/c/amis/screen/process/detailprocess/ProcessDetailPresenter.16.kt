package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.toJson

class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    private var mData: DetailProcessResponse? = null
    private var mListStepExecution: ArrayList<StepExecution> = arrayListOf()
    override fun validateSendByAction(
        listFormLayout: ArrayList<InputConfig>?,
        actionType: Int?,
        context: Context
    ): Boolean {

        // Only inputs whose isRequired passes isBoolean are checked. The first failure shows a
        // message and returns false, so nothing is sent and later inputs are not checked.
        listFormLayout?.filter { item -> item.isRequired?.let { isBoolean(it) } == true }
            ?.forEach { dataTypeSettingWhenSubmit ->
                when (dataTypeSettingWhenSubmit.dataType) {
                    // Selection types pass only when at least one option is checked. A null option
                    // list counts as empty and fails.
                    EDataTypeProcess.ValueSelect.value, EDataTypeProcess.Checkbox.value, EDataTypeProcess.MultipleSelect.value -> {
                        val value =
                            dataTypeSettingWhenSubmit.dataTypeSetting?.listOption?.filter {
                                it.isChecked
                            }
                        if (value.isNullOrEmpty()) {
                            view!!.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    dataTypeSettingWhenSubmit.inputConfigName
                                )
                            )
                            return false
                        }

                    }
                    EDataTypeProcess.Table.value -> {
                        val objectData = dataTypeSettingWhenSubmit?.inputValue?.listData
                        // listData is serialized to JSON and parsed back as rows of JsonObject. A
                        // null listData becomes "", and the table fails if no rows come back.
                        val listDataTable: ArrayList<JsonObject>? = MISACommon.convertJsonToList(
                            objectData?.toJson() ?: "", object : TypeToken<ArrayList<JsonObject>>() {}.type
                        )
                        if (listDataTable == null || listDataTable.isEmpty()) {
                            view!!.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, dataTypeSettingWhenSubmit.inputConfigName
                                )
                            )
                            return false
                        }
                        // Auto-increment columns are skipped because the user never fills them in.
                        dataTypeSettingWhenSubmit.dataTypeSetting?.listOption?.filter { it.isRequired == true && it.controlType != EDataTypeProcess.AutoIncrement.value }
                            ?.forEach {
                                val stringsErr = arrayListOf("null", "")
                                val checkValueData =
                                    listDataTable.firstOrNull { item -> item["Header/" + it.optionID] != null }
                                if (checkValueData.toString() in stringsErr) {
                                    view!!.showMessage(
                                        context.getString(
                                            R.string.validate_profile_input, dataTypeSettingWhenSubmit.inputConfigName
                                        )
                                    )
                                    return false
                                }
                            }

                        if (dataTypeSettingWhenSubmit.inputValue?.listData == null) {
                            view!!.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, dataTypeSettingWhenSubmit.inputConfigName
                                )
                            )
                            return false
                        }

                    }
                    EDataTypeProcess.SubTasks.value -> {
                        // Every sub-task must be checked. If listOption is null, both sides are
                        // null and compare equal, so the check passes.
                        if (dataTypeSettingWhenSubmit.dataTypeSetting?.listOption?.count { it.isChecked } != dataTypeSettingWhenSubmit.dataTypeSetting?.listOption?.size) {
                            view!!.showMessage(context.getString(R.string.validate_sub_task_process))
                            return false
                        }
                    }
                    EDataTypeProcess.Employee.value, EDataTypeProcess.UploadFile.value, EDataTypeProcess.Email.value,
                    EDataTypeProcess.JobPosition.value, EDataTypeProcess.Organization.value, EDataTypeProcess.LoadFile.value -> {
                        if (dataTypeSettingWhenSubmit.inputValue?.listData == null) {
                            view!!.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, dataTypeSettingWhenSubmit.inputConfigName
                                )
                            )
                            return false
                        }
                    }
                    else -> {
                        // Other types need a valueInput that is non-null and whose string form is
                        // not empty.
                        if (dataTypeSettingWhenSubmit.inputValue?.valueInput == null || dataTypeSettingWhenSubmit.inputValue?.valueInput.toString().isEmpty()) {
                            view!!.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    dataTypeSettingWhenSubmit.inputConfigName
                                )
                            )
                            return false
                        }
                    }
                }

            }
        // The payload holds only inputs with an inputCode. mapDataSend runs on each input before
        // its inputValue is copied into the new InputConfig.
        val withListData = arrayListOf<InputConfig>()
        listFormLayout?.let { its ->
            its.filter { item -> item.inputCode != null }?.forEach {
                mapDataSend(it)
                withListData.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputName = it.inputName,
                        inputCode = it.inputCode,
                        inputValue = it.inputValue,
                        isDisplay = it.isDisplay
                    )
                )
            }
        }


        // Inputs from the existing execution that are missing from the form are appended, matched
        // by inputCode, so the form's values win when both have the same code.
        mData?.processExecution?.data?.forEach {
            if (withListData.none { itFilter -> itFilter.inputCode == it.inputCode }) {
                // add

                val inputConfig = InputConfig(
                    dataType = it.dataType,
                    inputCode = it.inputCode,
                    document = it.document,
                    inputName = it.inputName,
                    inputValue = it.inputValue
                )
                // An unanswered ValueSelect is sent with an empty listData instead of a null
                // inputValue.
                if (it.dataType == EDataTypeProcess.ValueSelect.value) {
                    if (inputConfig.inputValue == null) {
                        inputConfig.inputValue = InputValue()
                        inputConfig.inputValue?.listData = arrayListOf()
                    }
                }

                withListData.add(
                    inputConfig
                )
            }
        }


        // The step is the active one assigned to the current user. If there is none, the first
        // active step version is used.
        val stepExecutionCheck =
            mListStepExecution.firstOrNull { it.executorID == AppPreferences.cacheUser.userID && it.isActive == true }
        var stepVersionCheck: NextStepData? = null
        if (stepExecutionCheck == null) {
            stepVersionCheck = mData?.processStepVersion?.firstOrNull { it.isActive == true }
        } else {
            stepVersionCheck =
                mData?.processStepVersion?.firstOrNull { it.isActive == true && it.processStepID == stepExecutionCheck?.processStepID }
        }
        // Errors from getNextStep are only passed to handleException, so the method still returns
        // true after validation has passed.
        try {
            getNextStep(
                ParamGetNextStep(
                    actionType = actionType,
                    processStepSortOrder = stepVersionCheck?.sortOrder,
                    processExecutionID = mData?.processExecution?.processExecutionID,
                    processStepVersionID = stepVersionCheck?.processStepVersionID,
                    processVersionID = stepVersionCheck?.processVersionID,
                    data = withListData
                )
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

        return true


    }
}
