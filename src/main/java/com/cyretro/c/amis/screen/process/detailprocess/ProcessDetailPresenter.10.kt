package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.JsonObject
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.reassignprocess.ReassignProcessParam
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    private var mData: DetailProcessResponse? = null

    /**
     * The consumer runs only on success. The loading dialog is shown on start and hidden on
     * finish, and onFail also hides it.
     */
    override fun reassignProcess(param: ReassignProcessParam?, consumer: () -> Unit) {
        try {
            model?.async(this, this.apiService.reassignProcess(param), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    consumer.invoke()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the current form back one step, using the MovePrevious action.
     */
    override fun returnProcess(
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            val listProcessEmployee = ArrayList<ProcessEmployee>()
            // Participants come only from the last layout entry's listMember, yet each one gets
            // the first entry's processStepID. A null or empty layout sends no participants.
            listFormLayout?.lastOrNull()?.listMember?.forEach {
                listProcessEmployee.add(
                    ProcessEmployee(
                        userId = it.userID,
                        fullName = it.fullName,
                        username = it.email,
                        id = listFormLayout.firstOrNull()?.processStepID,
                        memberRole = 2,
                        participantRole = 2,
                        displayName = "Ng\u00c6\u00b0\u00e1\u00bb\u009di li\u00c3\u00aan quan",
                        officeEmail = it.officeEmail,
                    )
                )
            }
            // Only items with at least one checked option get a fresh InputValue, which replaces
            // any value already there. Other items keep their existing inputValue.
            listFormLayout?.forEach { item ->
                val hasValidOptions: Boolean =
                    item.dataTypeSetting?.listOption?.any { option -> option.isChecked } == true
                if (hasValidOptions) {
                    item.inputValue = InputValue()
                    val isValueSelect: Boolean =
                        item.dataType == EDataTypeProcess.ValueSelect.value
                    // When the item is not a ValueSelect, every option is set to state 2 and the
                    // whole list is sent. A ValueSelect sends only the checked options.
                    if (isValueSelect.not()) {
                        item.dataTypeSetting?.listOption?.forEach {
                            it.state = 2
                        }
                        item.inputValue?.listData = item.dataTypeSetting?.listOption
                    } else {
                        item.inputValue?.listData =
                            item.dataTypeSetting?.listOption?.filter {
                                it.isChecked
                            } as ArrayList<Option>?
                    }
                    item.inputValue?.inputConfigSelect = item.dataTypeSetting?.typeSelect
                    item.inputValue?.typeShowValueSelect =
                        item.dataTypeSetting?.displayValueSelectType
                    // When displayValueSelectType is 2, the full option list, unchecked options
                    // included, is also copied into listDataConfig.
                    val isMultipleSelect: Boolean =
                        item.dataTypeSetting?.displayValueSelectType == 2
                    if (isMultipleSelect) {
                        item.inputValue?.listDataConfig = arrayListOf()
                        item.dataTypeSetting?.listOption?.let {
                            item.inputValue?.listDataConfig?.addAll(it)
                        }
                    }
                }
            }
            // Only inputs with a non-null inputCode are submitted, each reduced to name, type,
            // code and value. For example, three entries with one null code give two submitted
            // inputs.
            val inputConfigSubmit: ArrayList<InputConfig> = ArrayList()
            listFormLayout?.let {
                val listInput = it.filter { input ->
                    input.inputCode != null
                }
                listInput.forEach {
                    inputConfigSubmit.add(
                        InputConfig(
                            inputName = it.inputName,
                            dataType = it.dataType,
                            inputCode = it.inputCode,
                            inputValue = it.inputValue
                        )
                    )
                }
            }
            // Every execution and creator field is read from mData. While mData is null, all of
            // those fields are sent as null.
            model?.async(
                this,
                this.apiService.processExecution(
                    ParamAddProcess(
                        actionExecution = ActionExecutionEnum.MovePrevious.value,
                        inputConfigs = inputConfigSubmit,
                        participations = listProcessEmployee,
                        executionTitle = mData?.processExecution?.processExecutionTitle,
                        processGroupId = mData?.processExecution?.processGroupID,
                        listSaveRow = listActionData,
                        processGroupName = mData?.processExecution?.processGroupName,
                        processNameExecution = mData?.processExecution?.processName,
                        processId = mData?.processExecution?.processVersionID,
                        typeId = 2,
                        isActive = 1,
                        isLock = 1,
                        createdDate = mData?.processExecution?.createdDate,
                        creatorEmail = mData?.processExecution?.creatorEmail,
                        creatorId = mData?.processExecution?.creatorID,
                        creatorJobPositionId = mData?.processExecution?.creatorJobPositionID,
                        creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                        creatorName = mData?.processExecution?.creatorName,
                        creatorOrgId = mData?.processExecution?.creatorOrgID,
                        creatorOrgName = mData?.processExecution?.creatorOrgName,
                        deadlineDate = mData?.processExecution?.deadlineDate,
                        stepExecution = mData?.stepExecution,
                        processExecutionCode = mData?.processExecution?.processExecutionCode,
                        processExecutionId = mData?.processExecution?.processExecutionID,
                        publishDate = mData?.processExecution?.publishDate
                    )
                ),
                object : ICallbackResponse<DetailProcessResponse> {
                    // The response body is ignored, and the view is only told that the save
                    // succeeded.
                    override fun onSuccess(response: DetailProcessResponse?) {
                        view.onSuccessSave()
                    }

                    // The server's error text is not shown. The user always sees the generic
                    // application error instead.
                    override fun onFail(error: String?) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            // If building the request throws, no request is sent and the exception goes to
            // handleException.
            MISACommon.handleException(e)
        }
    }
}
