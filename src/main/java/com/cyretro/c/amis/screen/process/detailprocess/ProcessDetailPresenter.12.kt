package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.NextStepStatusEnum
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.Header
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

// Presenter of the process detail screen. Sending a process builds the employee,
// form and table data, applies the display rules, and calls the API.
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(), IProcessDetailContact.IProcessDetailPresenter {
    /**
     * This data is read when sending. If it is null, most of the request fields are sent as null.
     */
    private var mData: DetailProcessResponse? = null
    private var responseNextStep: ResponseNextStep? = null
    private var triggerSendMailModel: TriggerSendMailModel? = null
    /**
     * These suggestions are sent only when status is MoveNext or Approved and the list is not
     * empty; otherwise suggestSteps is null.
     */
    var listSuggestExecutor = arrayListOf<StepSuggestExecutor>()

    override fun sendProcessByActionType(ignorePostToNewsfeed: Boolean,
                                         listEmployee: ArrayList<ProcessEmployee>,
                                         listFormLayout: ArrayList<InputConfig>?,
                                         status: Int?,
                                         listActionData: ArrayList<ListActionData>?,
                                         tableListData: ArrayList<JsonObject>?) {
        try {
            var list = ArrayList<ProcessEmployee>()
            // Members are de-duplicated by userID, and the first one met is kept. Each is sent as
            // typeUser 2 under the relater label, with the step of the first form field, or null
            // when the layout is empty.
            getListMember(listEmployee).forEach() { item ->
                if (list.find { it.userID == item.userID } == null) {
                    list.add(ProcessEmployee(item.userID,
                            officeEmail = item.officeEmail,
                            email = item.email,
                            fullName = item.fullName,
                            processStepID = listFormLayout?.firstOrNull()?.processStepID,
                            state = item.state,
                            typeUser = 2,
                            classificationName = AMISApplication.mInstance.getString(
                                    R.string.relater
                            )
                    ))
                }
            }
            // Only fields with at least one checked option get a fresh InputValue, which replaces
            // any value they had.
            listFormLayout?.forEach { inputConfig ->
                if (inputConfig.dataTypeSetting?.listOption?.any { it.isChecked } == true) {
                    inputConfig.inputValue = InputValue()
                    // A ValueSelect field sends only its checked options. Other types send every
                    // option.
                    if (inputConfig.dataType == EDataTypeProcess.ValueSelect.value) {
                        inputConfig.inputValue?.listData = inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }
                    } else {
                        // This is the layout's own option list, not a copy, so setting state here
                        // also changes dataTypeSetting.
                        val list = inputConfig.dataTypeSetting?.listOption
                        list?.forEach { item ->
                            item.state = 2
                        }
                        inputConfig.inputValue?.listData = list
                    }
                    inputConfig.inputValue?.inputConfigSelect = inputConfig.dataTypeSetting?.typeSelect
                    inputConfig.inputValue?.typeShowValueSelect = inputConfig.dataTypeSetting?.displayValueSelectType
                    // When the display type is 2, the full option list is also copied into
                    // listDataConfig.
                    if (inputConfig.dataTypeSetting?.displayValueSelectType == 2) {
                        inputConfig.inputValue?.listDataConfig = arrayListOf()
                        if (inputConfig.dataTypeSetting != null && inputConfig.dataTypeSetting?.listOption != null && inputConfig.inputValue?.listDataConfig != null) {
                            inputConfig.inputValue?.listDataConfig!!.addAll(inputConfig.dataTypeSetting?.listOption!!)
                        }
                    }
                }
            }
            var listGetData = arrayListOf<InputConfig>()
            // Fields without an inputCode are left out of the data sent.
            listFormLayout?.filter { it.inputCode != null }?.forEach { inputConfig ->
                val item = InputConfig(
                    dataType = inputConfig.dataType,
                    inputCode = inputConfig.inputCode,
                    inputName = inputConfig.inputName,
                    inputValue = inputConfig.inputValue,
                    isDisplay = inputConfig.isDisplay

                )
                // The headers are rebuilt for every Table field in listFormLayout, not only this
                // one. Each header gets the field name "Header/<optionID>" and is visible,
                // selected and editable.
                if (inputConfig.dataType == EDataTypeProcess.Table.value) {
                    var listInput = listFormLayout?.filter { it.dataType == EDataTypeProcess.Table.value }
                    listInput?.forEach() { inputConfig ->
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                        }
                        val headerList = arrayListOf<Header>()
                        inputConfig.dataTypeSetting?.listOption?.forEach { option ->
                            val head = Header()
                            head.fieldName = "Header/${option.optionID}"
                            head.optionInputName = option.optionInputName
                            head.caption = option.optionInputName
                            head.optionID = option.optionID
                            head.id = option.optionID
                            head.typeColumn = option.typeColumn
                            head.isVisible = true
                            head.selected = true
                            head.editing = true
                            head.controlType = option.controlType
                            head.dataType = option.formatColumn
                            head.formatColumn = option.formatColumn
                            head.isRequired = option.isRequired
                            head.sortOrder = option.sortOrder
                            if (option.isRecentData != null) {
                                head.isRecentData = option.isRecentData
                            }
                            // Select-type columns carry their choices, reduced to id, name and
                            // sort order.
                            if (option.controlType == EDataTypeProcess.ValueSelect.value) {
                                val listTask = arrayListOf<Option>()
                                option.listDataSelectTable?.forEach { task ->
                                    listTask.add(
                                        Option(
                                            optionID = task.optionID,
                                            optionInputName = task.optionInputName,
                                            sortOrder = task.sortOrder
                                        )
                                    )
                                }
                                head.data = listTask
                            }
                            headerList.add(head)
                        }

                        inputConfig.inputValue?.listHeader = headerList
                    }
                }
                listGetData.add(item)
            }

            // Saved execution fields that are missing from this step's form are appended, so their
            // values are sent unchanged. If nothing was collected above, every saved field is
            // appended.
            mData?.processExecution?.data?.forEach { item ->
                val listFind = listGetData.isNotEmpty() && listGetData.any { inputConfig -> inputConfig.inputCode == item.inputCode }
                if (!listFind) {
                    val input = InputConfig(
                        dataType = item.dataType,
                        inputCode = item.inputCode,
                        inputName = item.inputName,
                        inputValue = item.inputValue
                    )
                    // For a saved table field, the headers are written onto the Table fields of
                    // listFormLayout, not onto input.
                    if (item.dataType == EDataTypeProcess.Table.value) {
                        var listInput = listFormLayout?.filter { it.dataType == EDataTypeProcess.Table.value }
                        listInput?.forEach() { inputConfig ->
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            val headerList = arrayListOf<Header>()
                            inputConfig.dataTypeSetting?.listOption?.forEach { option ->
                                val head = Header()
                                head.fieldName = "Header/${option.optionID}"
                                head.optionInputName = option.optionInputName
                                head.caption = option.optionInputName
                                head.optionID = option.optionID
                                head.id = option.optionID
                                head.typeColumn = option.typeColumn
                                head.isVisible = true
                                head.selected = true
                                head.editing = true
                                head.controlType = option.controlType
                                head.dataType = option.formatColumn
                                head.formatColumn = option.formatColumn
                                head.isRequired = option.isRequired
                                head.sortOrder = option.sortOrder
                                if (option.isRecentData != null) {
                                    head.isRecentData = option.isRecentData
                                }
                                if (option.controlType == EDataTypeProcess.ValueSelect.value) {
                                    val listTask = arrayListOf<Option>()
                                    option.listDataSelectTable?.forEach { task ->
                                        listTask.add(
                                            Option(
                                                optionID = task.optionID,
                                                optionInputName = task.optionInputName,
                                                sortOrder = task.sortOrder
                                            )
                                        )
                                    }
                                    head.data = listTask
                                }
                                headerList.add(head)
                            }

                            inputConfig.inputValue?.listHeader = headerList
                        }
                    }
                    listGetData.add(input)
                }
            }

            // A HIDE rule with "=" hides its fields when the selected values match the rule's values exactly
            responseNextStep?.nextStepData?.firstOrNull()?.stepInputConfig?.current?.forEach {
                listGetData.find { inputConfig ->
                    inputConfig.inputCode == it.inputCode
                }?.isDisplay = true
                if (getMData()?.processVersion != null && getMData()?.processVersion?.displayFieldSetting != null && getMData()?.processVersion?.displayFieldSetting?.any() == true) {
                    getMData()?.processVersion?.displayFieldSetting?.forEach { item ->
                        if (item.resultActionType == EResultActionType.HIDE.value) {
                            if (item.operator == "=") {
                                if (listGetData.find { inputConfig ->
                                            inputConfig.inputCode == item.inputCode
                                        }?.dataType == EDataTypeProcess.ValueSelect.value) {
                                    val selectConfig = listGetData.find { inputConfig ->
                                        inputConfig.inputCode == item.inputCode
                                    }
                                    // The selected values are turned into JSON and read back as a
                                    // list of Option, so they can be compared by optionID. An
                                    // empty selection never matches because listValue must not be
                                    // empty.
                                    val json = selectConfig?.inputValue?.listData?.toJson() ?: ""
                                    val listValue =
                                            MISACommon.convertJsonToList<Option>(
                                                    json,
                                                    object : TypeToken<ArrayList<Option>>() {}.type
                                            )
                                    // A rule matches only when the selection and the rule's values
                                    // have the same size and every selected optionID is among the
                                    // rule's values. For example, selected {A,B} against rule
                                    // {B,A} hides the rule's fields, while {A} against {A,B} does
                                    // not. Duplicates count twice, so {A,A} against {A,B} also
                                    // matches.
                                    if (listValue != null && listValue.isNotEmpty() && listValue.size == item.value?.listData?.size) {
                                        var result = 0
                                        listValue.forEach {value->
                                            if (item.value?.listData?.find { it.optionID == value.optionID} != null) {
                                                result+=1
                                            }
                                        }
                                        if (result == listValue.size) {
                                            item.listFieldDisplay?.forEach {field->
                                                listGetData.find { inputConfig ->
                                                    inputConfig.inputCode == field.inputCode
                                                }?.isDisplay = false
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // The previous step's fields get the same treatment after the current step's fields.
            // The HIDE rules are applied again, so a field hidden above stays hidden.
            responseNextStep?.nextStepData?.firstOrNull()?.stepInputConfig?.previous?.forEach {
                listGetData.find { inputConfig ->
                    inputConfig.inputCode == it.inputCode
                }?.isDisplay = true
                if (getMData()?.processVersion != null && getMData()?.processVersion?.displayFieldSetting != null && getMData()?.processVersion?.displayFieldSetting?.any() == true) {
                    getMData()?.processVersion?.displayFieldSetting?.forEach { item ->
                        if (item.resultActionType == EResultActionType.HIDE.value) {
                            if (item.operator == "=") {
                                if (listGetData.find { inputConfig ->
                                            inputConfig.inputCode == item.inputCode
                                        }?.dataType == EDataTypeProcess.ValueSelect.value) {
                                    val selectConfig = listGetData.find { inputConfig ->
                                        inputConfig.inputCode == item.inputCode
                                    }
                                    val json = selectConfig?.inputValue?.listData?.toJson() ?: ""
                                    val listValue =
                                            MISACommon.convertJsonToList<Option>(
                                                    json,
                                                    object : TypeToken<ArrayList<Option>>() {}.type
                                            )
                                    if (listValue != null && listValue.isNotEmpty() && listValue.size == item.value?.listData?.size) {
                                        var result = 0
                                        listValue.forEach {value->
                                            if (item.value?.listData?.find { it.optionID == value.optionID} != null) {
                                                result+=1
                                            }
                                        }
                                        if (result == listValue.size) {
                                            item.listFieldDisplay?.forEach {field->
                                                listGetData.find { inputConfig ->
                                                    inputConfig.inputCode == field.inputCode
                                                }?.isDisplay = false
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
            // isRecentData and processStepID are copied from the layout onto the matching entries
            // of listGetData. Those entries are shared, so the objects sent as data change too.
            // With duplicate inputCodes, find picks the first match.
            var listData = arrayListOf<InputConfig>()
            if (listFormLayout != null && listFormLayout.any()) {
                listFormLayout.forEach {
                    var inputConfig = listGetData.find { item ->
                        it.inputCode == item.inputCode
                    }
                    inputConfig?.isRecentData = it.isRecentData
                    inputConfig?.processStepID = it.processStepID
                    inputConfig?.let { it1 -> listData.add(it1) }
                }
            }


            ProcessCommon.getListData(listGetData)
            val runType = mData?.processExecution?.runType
            val createdDate = mData?.processExecution?.createdDate
            val creatorEmail = mData?.processExecution?.creatorEmail
            val creatorID = mData?.processExecution?.creatorID
            val creatorJobPositionID = mData?.processExecution?.creatorJobPositionID
            val creatorJobPositionName = mData?.processExecution?.creatorJobPositionName
            val creatorName = mData?.processExecution?.creatorName
            val creatorOrgID = mData?.processExecution?.creatorOrgID
            val creatorOrgName = mData?.processExecution?.creatorOrgName

            // If nothing was collected, the saved execution data is sent as it is.
            val data =  if(listGetData.isEmpty()) mData?.processExecution?.data else listGetData

            val deadlineDate = mData?.processExecution?.deadlineDate

            val stepExecution = mData?.stepExecution

            // The step is ended only when the first action says endProcess; otherwise it is forced
            // to move on.
            var nextStepStatus = if (listActionData?.firstOrNull()?.endProcess == true) NextStepStatusEnum.EndProcess.value else NextStepStatusEnum.Force.value
            val processCode = mData?.processExecution?.processExecutionCode

            val processID = mData?.processExecution?.processExecutionID

            val processName = mData?.processExecution?.processExecutionTitle

            val processGroupId = mData?.processExecution?.processGroupID

            val processGroupName = mData?.processExecution?.processGroupName
            val name = mData?.processExecution?.processName

            val processVersionID = mData?.processExecution?.processVersionID

            val publishDate = mData?.processExecution?.publishDate
            // The active step assigned to the cached user is preferred, falling back to any active
            // step. It is null when no step is active.
            val processStepID = mData?.stepExecution?.find { it.executorID == AppPreferences.getCacheUser()?.userID && it.isActive == true }?.processStepID ?: mData?.stepExecution?.find { it.isActive == true }?.processStepID
            // sortOrder uses the same lookup as processStepID, so both come from the same step.
            val sortOrder = mData?.stepExecution?.find { it.executorID == AppPreferences.getCacheUser()?.userID && it.isActive == true }?.sortOrder ?: mData?.stepExecution?.find { it.isActive == true }?.sortOrder

            // The trigger mail data is built from triggerSendMailModel and the chosen actions.
            val triggerSendEmail = ProcessCommon.processTriggerEmail(triggerSendMailModel, listActionData)
            // The arguments are positional up to creatorOrgName, so their order must follow
            // ParamAddProcess.
            val param = ParamAddProcess(
                sortOrder,
                status,
                data,
                list,
                processName,
                processGroupId,
                listActionData,
                processGroupName,
                name,
                processStepID,
                processVersionID,
                2,
                nextStepStatus,
                1,
                runType,
                createdDate,
                creatorEmail,
                creatorID,
                creatorJobPositionID,
                creatorJobPositionName,
                creatorName,
                creatorOrgID,
                creatorOrgName,
                listData = listGetData,
                deadlineDate = deadlineDate,
                stepExecution = stepExecution,
                suggestSteps = if (!arrayListOf(ActionExecutionEnum.MoveNext.value, ActionExecutionEnum.Approved.value).contains(status) || listSuggestExecutor.isEmpty()) null else listSuggestExecutor,
                processExecutionCode = processCode,
                processExecutionID = processID,
                publishDate = publishDate,
                dataMail = triggerSendEmail,
                ignorePostToNewsFeed = if (ignorePostToNewsfeed) true else null

            )
            // The loading dialog is shown in onStart and hidden in onFinish.
            model?.async(this, apiService.processExecution(param), object : ICallbackResponse<DetailProcessResponse> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: DetailProcessResponse?) {
                    val listFollow = response?.processExecution?.connectResultInfo?.detail
                    if (listFollow != null && listFollow.isNotEmpty()) {
                        var successList = arrayListOf<Detail>()
                        listFollow.forEach {
                            if (it.subCode == SubCodeEnum.Success.value) {
                                successList.add(it)
                            }
                        }
                        var errorList = arrayListOf<Detail>()
                        listFollow.forEach {
                            if (it.subCode == SubCodeEnum.ErrorSystem.value) {
                                errorList.add(it)
                            }
                        }
                        // This condition reduces to having at least one Success detail. Error
                        // details are passed along with it.
                        if (successList.isNotEmpty() && errorList.isEmpty() || successList.isNotEmpty() && errorList.isNotEmpty()) {
                            view.onSuccessNewFeed(successList, errorList)
                        } else if (arrayOf(SubCodeEnum.AppIsNotInstall.value, SubCodeEnum.NotPermision.value).contains(listFollow.firstOrNull()?.subCode)) {
                            view.onNoPermissionNewFeed()
                        } else if (listFollow.firstOrNull()?.subCode == SubCodeEnum.ErrorSystem.value) {
                            view.onErrorSystemNewFeed()
                        } else {
                            view.onSuccessSave()
                        }
                    } else {
                        view.onSuccessSave()
                    }

                }

                override fun onFailSystemMessage(systemMessage: String?) {
                    // equals is null-safe here, so a null message goes to the generic error. Only
                    // "502-700" is shown as a newsfeed system error.
                    if (systemMessage.equals("502-700")) {
                        view.onErrorSystemNewFeed()
                    } else {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }


                override fun onFail(message: String?) {
                    view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                }

            })
        } catch (ex: Exception) {
            // Any exception while building the request ends the call here. The API is not called
            // and no loading dialog is shown.
            MISACommon.handleException(ex)
        }
    }

}
