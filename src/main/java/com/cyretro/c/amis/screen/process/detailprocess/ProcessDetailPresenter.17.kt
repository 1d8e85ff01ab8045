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
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.toJson

class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    private var mData: DetailProcessResponse? = null


    override fun validateSendFirst(listFormLayout: ArrayList<InputConfig>?,context: Context):Boolean{
        if (listFormLayout != null) {
            // Only required fields are validated. The first failing field shows its message and
            // stops everything, so no request is sent.
            listFormLayout.filter {
                it.isRequired?.isBoolean() == true
            }.forEach {
                if (it.dataType == EDataTypeProcess.ValueSelect.value || it.dataType == EDataTypeProcess.Checkbox.value || it.dataType == EDataTypeProcess.MultipleSelect.value || it.dataType == EDataTypeProcess.ValueSelect.value) {
                    val listSelect =
                        it.dataTypeSetting?.listOption?.filter {
                            it.isChecked
                        }
                    if(listSelect.isNullOrEmpty()){
                        getView().showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                        return false

                    }
                }else if (it.dataType == EDataTypeProcess.Table.value){
                    val listJsonTable: ArrayList<JsonObject>? = MISACommon.convertJsonToList(it.inputValue?.listData?.toJson()?:"",
                        object : TypeToken<ArrayList<JsonObject>>() {}.type
                    )
                    // A table with no rows fails before its required columns are checked.
                    if(listJsonTable.isNullOrEmpty()) {
                        getView().showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                        return false
                    }else {
                        it.dataTypeSetting?.listOption
                            ?.filter { option -> option.isRequired==true }
                            ?.forEach { option ->
                                val listNull = arrayListOf("null","")
                                // A required column that no row contains fails validation
                                if(listNull.contains(listJsonTable.firstOrNull { obj ->
                                        obj.get("Header/${option.optionID}") != null
                                    }.toString())){
                                    getView().showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                                    return false
                                }
                            }
                    }
                    if (it.inputValue?.listData == null) {
                        getView().showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                        return false
                    }
                }else if(it.dataType == EDataTypeProcess.SubTasks.value){
                    val isActiveTask = it.dataTypeSetting?.listOption?.count { data->
                        data.isChecked
                    }
                    val isCountTask = it.dataTypeSetting?.listOption?.size
                    // Every sub-task option must be checked. When listOption is null both counts
                    // are null and the check passes, and so does an empty option list.
                    if( isActiveTask!=isCountTask){
                        getView().showMessage(context.getString(R.string.validate_sub_task_process))
                        return false
                    }
                }
                else {
                    if (it.dataType == EDataTypeProcess.Employee.value
                        || it.dataType == EDataTypeProcess.UploadFile.value || it.dataType == EDataTypeProcess.Email.value
                        || it.dataType == EDataTypeProcess.Organization.value || it.dataType == EDataTypeProcess.LoadFile.value
                        ) {
                        // For these multi-value types, listData is serialized and re-read as a
                        // list. A null or empty list fails.
                        val listAny: ArrayList<Any>? = it.inputValue?.listData?.toJson()?.let { json ->
                            MISACommon.convertJsonToList(json, object : TypeToken<ArrayList<Any>>() {}.type)
                        }
                        if (listAny.isNullOrEmpty()) {
                            getView().showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                            return false
                        }
                    } else if(it.inputValue?.valueInput==null || it.inputValue?.valueInput.toString().isEmpty()){
                        getView().showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                        return false
                    }
                }
            }
        }
        // The first step has sort order 100
        var stepFirst: NextStepData? = mData?.processStepVersion?.filter {
            it.sortOrder == 100
        }?.firstOrNull()
        // An active step whose executors include the current user replaces the sort-order-100
        // default. If several match, the last one visited wins.
        mData?.stepExecution?.filter {
            it.isActive == true
        }?.forEach {
                   getMData()?.processStepVersion?.forEach { data->
                       if(it.processStepID==data.processStepID){
                           it.executor?.executorDetail?.firstOrNull{ executorDetail->
                               executorDetail.userID==AppPreferences.cacheUser.userID
                           }?.let {
                               stepFirst = data
                           }
                       }
                   }
        }
        val listInput: ArrayList<InputConfig> = arrayListOf()
        // Fields without an inputCode are left out of the payload. mapDataSend runs on each field
        // before its values are copied.
        listFormLayout?.filter {
            it.inputCode != null
        }?.forEach { formInput ->
            mapDataSend(formInput)
            listInput.add(
                InputConfig(
                    dataType = formInput.dataType,
                    inputName = formInput.inputName,
                    inputCode = formInput.inputCode,
                    inputValue = formInput.inputValue,
                    isDisplay = formInput.isDisplay
                )
            )
        }
        // The action depends on the status. A process already in CreateProcess status is sent with
        // MoveNext, and any other status is sent with CreateProcess.
        val isResend =  mData?.processExecution?.status == ActionExecutionEnum.CreateProcess.value
        val param = ParamGetNextStep(
            if (isResend)ActionExecutionEnum.MoveNext.value else ActionExecutionEnum.CreateProcess.value,
            100,
            mData?.processExecution?.processExecutionID,
            stepFirst?.processStepVersionID,
            mData?.processVersion?.processVersionID,
            listInput
        )
        // Reaching here means validation passed. The result only says the request was issued, not
        // that it succeeded.
        getNextStepSend(param)
        return true
    }


}
