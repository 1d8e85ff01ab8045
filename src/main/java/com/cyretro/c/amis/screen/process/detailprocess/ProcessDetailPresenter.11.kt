package com.cyretro.c.amis.screen.process.detailprocess

import android.util.Log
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
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ERunType
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.extensions.toHtml
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    /**
     * Loaded execution detail. Every mData?. read below yields null until it is set, so the
     * request is still sent, just with those fields empty.
     */
    private var mData: DetailProcessResponse? = null
    private var firstNextStep: ResponseNextStep? = null
    private var triggerSendMailModel: TriggerSendMailModel? = null

    // Saves and sends a process from the detail screen: builds the relater, form and title data,
    // then calls the process execution API and routes the result to the view.
    override fun saveProcessSend(
        ignorePostToNewsfeed: Boolean,
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            val listNewRelater = ArrayList<ProcessEmployee>()

            // Relaters are rebuilt rather than reused: each gets userType 2, the localized relater
            // role, and the processStepID of the first form input. That ID is null when
            // listFormLayout is null or empty.
            listEmployee.forEach {
                listNewRelater.add(
                    ProcessEmployee(
                        userID = it.userID,
                        processStepID = listFormLayout?.firstOrNull()?.processStepID,
                        officeEmail = it.officeEmail,
                        userRole = AMISApplication.mInstance.getString(R.string.relater),
                        fullName = it.fullName,
                        email = it.email,
                        state = it.state,
                        isRemove = it.isRemove,
                        userType = 2
                    )
                )
            }

            listFormLayout?.let {
                listFormLayout.forEach {
                    // Only inputs with at least one checked option get a new InputValue. All other
                    // inputs keep whatever inputValue they already had.
                    val isSelectedItem =
                        it.dataTypeSetting?.listOption?.any { item -> item.isChecked } ?: false
                    if (isSelectedItem) {
                        it.inputValue = InputValue()
                        // A ValueSelect input sends only its checked options. Any other select
                        // type sends every option with state set to 2. In both cases the Option
                        // objects are the ones inside dataTypeSetting, so they are mutated in
                        // place.
                        if (it.dataType == EDataTypeProcess.ValueSelect.value) {
                            val listData = it.dataTypeSetting?.listOption?.filter { item ->
                                item.isChecked
                            }?.let { it1 -> ArrayList<Option>(it1) }
                            listData?.forEach {
                                it.data = it.listDataSelectTable
                            }
                            it.inputValue?.listData = listData
                        } else {
                            it.dataTypeSetting?.listOption?.forEach {
                                it.data = it.listDataSelectTable
                                it.state = 2
                            }
                            it.inputValue?.listData = it.dataTypeSetting?.listOption
                        }
                        it.inputValue?.inputConfigSelect = it.dataTypeSetting?.typeSelect
                        it.inputValue?.typeShowValueSelect = it.dataTypeSetting?.displayValueSelectType
                        // With display type 2, listDataConfig gets every option, checked or not,
                        // not just the selected ones.
                        if (it.dataTypeSetting?.displayValueSelectType == 2) {
                            it.inputValue?.listDataConfig = ArrayList()
                            it.dataTypeSetting?.listOption?.let { it1 ->
                                it.inputValue?.listDataConfig?.addAll(
                                    it1
                                )
                            }
                        }
                    }
                }
            }

            var title: String = ""
            // For a non-draft, the title falls back to processName when processExecutionTitle is
            // null. A draft has no such fallback and sends "<p> &nbsp;</p>" in that case.
            if (status != ActionExecutionEnum.Draft.value) {
                val titleSubmit = mData?.processExecution?.processExecutionTitle ?: mData?.processExecution?.processName
                title = buildTextTitleAfterMapData(
                    titleSubmit ?: "",
                    mData?.processExecution?.processName,
                    listFormLayout,
                    false
                )
            } else {
                title = StringBuilder().apply {
                    append("<p>")
                    // This mapping's result is only written to the log. The appended title is
                    // built by the next block.
                    mData?.processExecution?.processExecutionTitle?.let {
                        val textResult = buildTextTitleAfterMapData(
                            it,
                            mData?.processExecution?.processName,
                            listFormLayout,
                            false
                        )
                        if (textResult != null)
                            Log.e(
                                "buildTextTitleAfterMapData",
                                textResult
                            )
                    }

                    mData?.processExecution?.processExecutionTitle?.let {
                        val textResult = buildTextTitleAfterMapData(
                            it,
                            mData?.processExecution?.processName,
                            listFormLayout,
                            false
                        )

                        // The mapped title is converted to HTML before buildTextPushApiDetail. If
                        // either step returns null, nothing is appended between the tags.
                        textResult?.toHtml()?.let {
                            append(
                                buildTextPushApiDetail(
                                    it,
                                    mData?.processExecution?.processName,
                                    listFormLayout
                                ) ?: ""
                            )
                        }
                    }

                    append(" &nbsp;</p>")
                }.toString()
            }

            val listData: ArrayList<InputConfig> = ArrayList()

            // Inputs without an inputCode are dropped. The copies share their inputValue objects
            // with the layout entries.
            listFormLayout?.filter { it.inputCode != null }?.forEach { data ->
                listData.add(
                    InputConfig(
                        dataType = data.dataType,
                        inputCode = data.inputCode,
                        inputName = data.inputName,
                        inputValue = data.inputValue,
                        isDisplay = data.isDisplay
                    )
                )
            }

            // Existing inputs missing from the layout are kept only when isDisplay is exactly
            // false. When isDisplay is null or true they are omitted.
            mData?.processExecution?.data?.forEach { data ->
                val itemDetail = listData.firstOrNull { it.inputCode == data.inputCode }
                if (itemDetail == null && data.isDisplay == false) {
                    listData.add(
                        InputConfig(
                            dataType = data.dataType,
                            inputCode = data.inputCode,
                            inputName = data.inputName,
                            inputValue = data.inputValue,
                            isDisplay = data.isDisplay
                        )
                    )
                }
            }

            val listInputConfigParam: ArrayList<InputConfig> = ArrayList()

            // This keeps layout order and holds the same objects as listData. A later change to
            // either list shows up in both. An input code that appears twice in the layout adds
            // the same object twice.
            listFormLayout?.forEach {
                val itemParam = listData.firstOrNull { item -> item.inputCode == it.inputCode }
                itemParam?.isRecentData = it.isRecentData
                itemParam?.processStepID = it.processStepID
                if (itemParam != null) {
                    listInputConfigParam.add(itemParam)
                }
            }

            // This runs after listInputConfigParam is filled, so both lists get the new flag. An
            // input not found in the first next step's current config, or any input when
            // getFirstNextStep() is null, ends up with isDisplay null. That includes the hidden
            // inputs added above.
            listData.forEach {
                val isDisplay = getFirstNextStep()?.nextStepData?.firstOrNull()?.stepInputConfig?.current?.firstOrNull { e -> e.inputCode == it.inputCode }?.isDisplay
                it.isDisplay = isDisplay
            }

            // The status, runType, state, isTest and editVersion fields depend on the draft flag.
            // A draft sends 1 or null for them, and any other status sends 100, RUN, 1 or 0.
            // isBackground is sent as null, not false, unless the newsfeed post is skipped.
            model?.async(
                this,
                apiService.processExecution(
                    ParamAddProcess(
                        processExecutionStatus = if (status != ActionExecutionEnum.Draft.value) 100 else 1,
                        runType = if (status != ActionExecutionEnum.Draft.value) ERunType.RUN.value else null,
                        processExecutionInputCode = listData,
                        listFormLayout = listInputConfigParam,
                        listRelater = listNewRelater,
                        processExecutionTitle = title,
                        processGroupID = mData?.processExecution?.processGroupID,
                        publicExecution = listActionData,
                        processGroupName = mData?.processExecution?.processGroupName,
                        processName = mData?.processExecution?.processName,
                        processStepID = mData?.processStepVersion?.firstOrNull()?.processStepID,
                        processVersionID = mData?.processExecution?.processVersionID,
                        status = 2,
                        approach = 0,
                        state = if (status != ActionExecutionEnum.Draft.value) 1 else null,
                        isTest = if (status != ActionExecutionEnum.Draft.value) 0 else null,
                        processExecutionID = mData?.processExecution?.processExecutionID,
                        processStepVersionID = mData?.processStepVersion?.firstOrNull()?.processStepVersionID,
                        createdDate = mData?.processExecution?.createdDate,
                        creatorEmail = mData?.processExecution?.creatorEmail,
                        creatorID = mData?.processExecution?.creatorID,
                        creatorJobPositionID = mData?.processExecution?.creatorJobPositionID,
                        creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                        creatorName = mData?.processExecution?.creatorName,
                        creatorOrgID = mData?.processExecution?.creatorOrgID,
                        creatorOrgName = mData?.processExecution?.creatorOrgName,
                        editVersion = if (status != ActionExecutionEnum.Draft.value) 100 else 1,
                        createdBy = mData?.processExecution?.createdBy,
                        deadlineDate = mData?.processExecution?.deadlineDate,
                        editVersion1 = mData?.processExecution?.editVersion,
                        finishedDate = mData?.processExecution?.finishedDate,
                        listStepExecution = mData?.processExecution?.listStepExecution,
                        listStepVersion = mData?.processExecution?.listStepVersion,
                        modifiedBy = mData?.processExecution?.modifiedBy,
                        modifiedDate = mData?.processExecution?.modifiedDate,
                        publishDate = mData?.processExecution?.publishDate,
                        tenantID = mData?.processExecution?.tenantID,
                        mailConnect = ProcessCommon.processTriggerEmail(
                            this.triggerSendMailModel,
                            listActionData
                        ),
                        isBackground = if (ignorePostToNewsfeed) true else null
                    )
                ),

                object : ICallbackResponse<DetailProcessResponse> {
                    // Paired with onFinish, so the loading dialog is hidden whether the call
                    // succeeds or fails.
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(result: DetailProcessResponse?) {
                        val connectResultInfo = result?.processExecution?.connectResultInfo?.detail
                        if (!connectResultInfo.isNullOrEmpty()) {
                            // When at least one detail succeeded, the view gets the successes plus
                            // only the ErrorSystem failures. Details with other sub-codes are not
                            // passed on.
                            val filteredSuccess =
                                connectResultInfo.filterTo(ArrayList<Detail>()) { it.subCode == SubCodeEnum.Success.value }
                            val filteredFail =
                                connectResultInfo.filterTo(ArrayList<Detail>()) { it.subCode == SubCodeEnum.ErrorSystem.value }
                            if (filteredSuccess.isNotEmpty()) {
                                view.onSuccessNewFeed(filteredSuccess, filteredFail)
                            } else {
                                // With no success, only the first detail's sub-code decides the
                                // outcome. An unrecognized code is treated as a plain save.
                                val subCode = connectResultInfo.firstOrNull()?.subCode
                                if (subCode in arrayOf(
                                        SubCodeEnum.AppIsNotInstall.value,
                                        SubCodeEnum.NotPermision.value
                                    )
                                ) {
                                    view.onNoPermissionNewFeed()
                                } else if (subCode == SubCodeEnum.ErrorSystem.value) {
                                    view.onErrorSystemNewFeed()
                                } else {
                                    view.onSuccessSave()
                                }
                            }

                        } else
                            view.onSuccessSave()
                    }

                    override fun onFail(ex: String?) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                    override fun onFailSystemMessage(error: String?) {
                        // The "502-700" system message is shown as the newsfeed system error. A
                        // null error does not match and falls through to the generic message.
                        if (error.equals("502-700")) {
                            view.onErrorSystemNewFeed()
                        } else {
                            view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                }
            )
        } catch (ex: Exception) {
            // An exception while building the request means no API call is made, so neither the
            // loading dialog nor any callback fires.
            MISACommon.handleException(ex)
        }
    }

}
