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

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    /**
     * While this is null, no execution data is merged and every step field in the request is null.
     */
    private var mData: DetailProcessResponse? = null
    /**
     * Checks required fields in form order and stops at the first one that fails. It shows one
     * message and returns false, and no step request is sent.
     */
    override fun validateReturnByActionType(
        listFormLayout: ArrayList<InputConfig>?,
        actionType: Int?,
        context: Context
    ): Boolean {
        // Rejecting or moving back skips every required-field check, but the step request below is
        // still sent.
        if (actionType !in listOf(
                ActionExecutionEnum.Rejected.value,
                ActionExecutionEnum.MovePrevious.value
            )
        ) {
            listFormLayout?.filter { it.isRequired?.isBoolean() == true }?.forEach {
                when (it.dataType) {
                    EDataTypeProcess.ValueSelect.value, EDataTypeProcess.Checkbox.value, EDataTypeProcess.MultipleSelect.value, EDataTypeProcess.ValueSelect.value -> {
                        // A choice field fails when nothing is checked, and also when its option
                        // list is null.
                        if (it.dataTypeSetting?.listOption?.filter { item -> item.isChecked }
                                .isNullOrEmpty()) {
                            getView().showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    it.inputConfigName
                                )
                            )
                            return false
                        }
                    }

                    EDataTypeProcess.Table.value -> {
                        // A null listData is passed as an empty string, so the table check does
                        // not fail on null here.
                        val listTable =
                            MISACommon.convertJsonToList<JsonObject>(
                                it.inputValue?.listData?.toJson() ?: "",
                                object : TypeToken<ArrayList<JsonObject>>() {}.type
                            )
                        if (listTable.isNullOrEmpty()) {
                            getView().showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    it.inputConfigName
                                )
                            )
                            return false
                        } else {
                            // Every required column must have a value in the first row that holds it
                            it.dataTypeSetting?.listOption?.filter { item ->
                                item.isRequired == true
                            }?.forEach { option ->
                                val listValue = arrayListOf<String>("", "null")
                                // If no row holds this column, item is null and its string form
                                // "null" is in listValue, so the column counts as empty.
                                val item = listTable.firstOrNull { i ->
                                    i["Header/${option.optionID}"] != null
                                }
                                if (listValue.contains(item.toString())) {
                                    getView().showMessage(
                                        context.getString(
                                            R.string.validate_profile_input,
                                            it.inputConfigName
                                        )
                                    )
                                    return false
                                }
                            }

                            if (it.inputValue?.listData == null) {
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

                    EDataTypeProcess.SubTasks.value -> {
                        // Every sub-task must be checked. If listOption is null, both sides are
                        // null and the check passes.
                        if (it.dataTypeSetting?.listOption?.count() { item -> item.isChecked } != it.dataTypeSetting?.listOption?.size) {
                            getView().showMessage(context.getString(R.string.validate_sub_task_process))
                            return false
                        }
                    }

                    EDataTypeProcess.Employee.value, EDataTypeProcess.Organization.value, EDataTypeProcess.Email.value, EDataTypeProcess.JobPosition.value, EDataTypeProcess.UploadFile.value, EDataTypeProcess.LoadFile.value -> {
                        if (it.inputValue?.listData == null) {
                            getView().showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    it.inputConfigName
                                )
                            )
                            return false
                        }
                    }

                    else -> {
                        // Fields of any other type fail on a null value or one whose string form
                        // is empty.
                        if (it.inputValue?.valueInput == null || it.inputValue?.valueInput.toString()
                                .isEmpty()
                        ) {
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
            }
        }
        val listFormLayoutSubmit = arrayListOf<InputConfig>()
        listFormLayoutSubmit.addAll(
            listFormLayout?.filter { it.inputCode != null }?.map {
                mapDataSend(it)
                InputConfig(
                    dataType = it.dataType,
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    inputValue = it.inputValue,
                    isDisplay = it.isDisplay
                )
            } ?: arrayListOf()
        )
        // Execution data whose inputCode is not already on the form is added, so fields not shown
        // on the form are still carried.
        mData?.processExecution?.data?.forEach {
            if (listFormLayoutSubmit.firstOrNull { item -> item.inputCode == it.inputCode } == null) {
                listFormLayoutSubmit.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputName = it.inputName,
                        inputCode = it.inputCode,
                        inputValue = it.inputValue
                    )
                )
            }
        }

        // If no step is active or no version matches its processStepID, the sort order and version
        // IDs in the request are null.
        val stepExecutionActive =
            mData?.stepExecution?.firstOrNull { it.isActive == true }
        val processStepVersion =
            mData?.processStepVersion?.firstOrNull { it.processStepID == stepExecutionActive?.processStepID }
        // A failure in getBackStep is handled here and the method still returns true, so true
        // means validation passed, not that the step request succeeded.
        try {
            getBackStep(
                ParamGetNextStep(
                    actionTypeState = actionType,
                    sortOrderState = processStepVersion?.sortOrder,
                    processExecutionID = mData?.processExecution?.processExecutionID,
                    processStepVersionID = processStepVersion?.processStepVersionID,
                    processVersionID = processStepVersion?.processVersionID,
                    processExecutionDataList = listFormLayout
                )
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

        return true
    }

}
