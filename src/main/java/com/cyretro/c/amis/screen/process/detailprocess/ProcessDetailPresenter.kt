/*
 * Drives the process detail screen: it loads one process execution, tracks its step states,
 * applies the display-field rules that show, hide or fill form inputs, validates forms, and
 * submits completion, return, save-and-send or send-by-action requests, along with comments, the
 * activity log, mentions and file uploads. Every request goes through model?.async with an
 * ICallbackResponse, whose callbacks update presenter state and then call the view.
 * getProcessExecutionByID stores the loaded detail in mData, and nearly every validate and submit
 * method reads IDs, creator fields and step lists from it, so those methods build requests full of
 * nulls until that load has succeeded. The validate methods start getNextStep, getNextStepSend or
 * getBackStep; the first two store their replies in responseNextStep and firstNextStep, which
 * sendProcessByActionType and saveProcessSend later read to decide which inputs are displayed.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.util.Log
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.GetChildCommentParam
import com.cyretro.c.amis.data.entities.GetPagingCommentParam
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.comment.FollowEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.c.amis.data.entities.newsfeed.comment.QuickSearchMention
import com.cyretro.c.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.entities.process.addprocess.NextStepStatusEnum
import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.c.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ERunType
import com.cyretro.c.amis.data.entities.process.addprocess.param.Header
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.cancelprocess.CancelProcessParam
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.c.amis.data.entities.process.permission.CheckStepAlternativeUserParam
import com.cyretro.c.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.c.amis.data.entities.process.reassignprocess.ReassignProcessParam
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.data.response.base.ListBaseResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.toDate
import com.cyretro.c.amis.extensions.toDateTime
import com.cyretro.c.amis.extensions.toHtml
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity as FileChatEntity
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.EStateProcess
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.c.amis.screen.process.enum_.EActivityLog
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.UUID
import kotlin.text.Charsets
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Presenter bound to an IProcessDetailView. It keeps the loaded process detail, step list,
 * permission data and next-step replies between calls, so that later requests can be built from
 * them. Almost every public method wraps its work in try/catch and hands any exception to
 * MISACommon.handleException, so an error while building a request is reported there and is not
 * thrown to the caller; in that case the view callbacks of that request never run.
 */
class ProcessDetailPresenter(
    view: IProcessDetailContact.IProcessDetailView,
    disposable: CompositeDisposable
) :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel?>(view, disposable),
    IProcessDetailContact.IProcessDetailPresenter {
    /**
     * People involved in the execution, as loaded by getProcessExecutionByID. getListMember
     * compares the caller's current list against this one by userID to decide who was added and
     * who was removed. It marks removed entries DELETE on these same stored objects.
     */
    var listMemberLocal = arrayListOf<ProcessEmployee>()
    /**
     * Detail of the execution last loaded by getProcessExecutionByID, or null until that load
     * succeeds. The submit and validate methods read execution IDs, creator fields, step
     * executions, step versions and stored input data from it. When it is null they still send
     * their request, with those fields null and no stored inputs added.
     */
    var mData: DetailProcessResponse? = null
    /**
     * Permission data from getUserDataProcess. It is assigned before the getPermissionApp consumer
     * runs, so the consumer can already read it.
     */
    var mPermissionAppProcess: PermissionAppProcess? = null

    /**
     * Step executions as last returned by automationStepChecking or checkHideStepExecution. Each
     * carries its name, and its executor when the reply had none, filled in from mData.
     * validateSendByAction looks here for the cached user's active step; while this list has no
     * such step, it falls back to the first active step version in mData.
     */
    var mListStepExecution: ArrayList<StepExecution> = arrayListOf()
    /**
     * Trigger-email settings from getTakeListTriggerEmail. saveProcessSend and
     * sendProcessByActionType pass them, together with the action data, to
     * ProcessCommon.processTriggerEmail to build ListDataSendMailTrigger.
     */
    var triggerSendMailModel: TriggerSendMailModel? = null
    /**
     * Reply of the last successful getNextStep call; a later failed call leaves it in place.
     * sendProcessByActionType reads the current and previous input configs of its first next step
     * to set isDisplay on the inputs it sends.
     */
    private var responseNextStep: ResponseNextStep? = null
    /**
     * True only when the alternative-user check returned a non-null value for which isBoolean()
     * holds. It keeps its old value when that request fails.
     */
    var mIsCheckShowOption = false
    /**
     * Reply of the last successful getNextStepSend call, which validateSendFirst starts.
     * saveProcessSend reads the current input config of its first next step to set isDisplay on
     * every input it sends.
     */
    var firstNextStep: ResponseNextStep? = null
    /**
     * Suggested executors. sendProcessByActionType sends them only when status is MoveNext or
     * Approved and the list has at least one entry; otherwise it sends null. No method here adds
     * to it.
     */
    var listSuggestExecutor = arrayListOf<StepSuggestExecutor>()

    /**
     * For each field named in the rule's listFieldDisplay, finds the first form input with the
     * same inputCode and sets both its isShow and its isDisplay to check. Fields with no matching
     * input are skipped, and a null rule or null layout changes nothing. The show and hide rule
     * methods pass their evaluated condition here, so check is the final visibility and not the
     * raw rule result.
     */
    private fun changeShowLayout(
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        displayFieldSettingEntity?.listFieldDisplay?.forEach {
            val inputFormDisplayNext = listFormLayout?.find { inputItem ->
                inputItem.inputCode == it.inputCode
            }
            inputFormDisplayNext?.isShow = check
            // The same lookup is repeated to get an element that indexOf can locate.
            // return@forEach moves on to the next field when no input matches.
            val index = listFormLayout?.find { inputItem -> inputItem.inputCode == it.inputCode }
                ?: return@forEach
            listFormLayout[listFormLayout.indexOf(index)].isDisplay = check
        }
    }

    /**
     * When check is true, rewrites the checkBox of every option of the target input, the one whose
     * inputCode equals the rule's inputCodeSelect, to whether that option's optionID appears in
     * listDataValueSelectItem. It returns without changes when the source input has no valueInput,
     * when check is false, when no input matches inputCodeSelect, or when the target has no
     * dataTypeSetting or no option list. Example: target options A, B and C with
     * listDataValueSelectItem holding B give A false, B true and C false.
     */
    private fun changeValueLayout(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        // The source input's own value only acts as a gate here. A source with no valueInput never
        // changes the target, whatever check says.
        if (inputConfig?.inputValue?.valueInput == null) return
        // A failed condition leaves the target's checkboxes exactly as they were; they are not
        // cleared.
        if (!check) return
        val index =
            listFormLayout?.find { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
                ?: return
        // The options are then read back through the list at this position, so every write lands
        // on the element stored in listFormLayout.
        val indexDataTypeSetting = listFormLayout.indexOf(index)
        if (index.dataTypeSetting == null) return
        val optionSize = index.dataTypeSetting?.listOption?.size ?: return
        // Tick every option that appears in the selected values
        for (i in 0 until optionSize) {
            // Each option is looked up by its position i. A null listDataValueSelectItem unchecks
            // every option, because find then yields null.
            val option = displayFieldSettingEntity?.listDataValueSelectItem
                ?.find { it.optionID == listFormLayout[indexDataTypeSetting].dataTypeSetting?.listOption?.get(i)?.optionID }
            listFormLayout[indexDataTypeSetting].dataTypeSetting?.listOption?.get(i)?.checkBox =
                option != null
        }
    }

    /**
     * Returns the change list of people involved. Every entry of listMember is marked ADD, and
     * every entry of listMemberLocal whose userID is absent from listMember is marked DELETE and
     * added to the result. The step further down then removes the non-deleted entries that were
     * already stored. Example: stored {u1, u2} and current {u2, u3} give u3 as ADD and u1 as
     * DELETE, and u2 is dropped. A null listMember turns every stored member into a DELETE entry.
     * The state fields of the caller's objects and of listMemberLocal are changed in place.
     */
    private fun getListMember(listMember: ArrayList<ProcessEmployee>?): ArrayList<ProcessEmployee> {
        val listDelete =
            ArrayList<ProcessEmployee>()
        listMember?.forEach {
            // The ADD mark goes on the caller's own objects, so the list passed in still carries
            // it after the call.
            it.state = EStateProcess.ADD.value
        }
        listMember?.let { listDelete.addAll(it) }
        listMemberLocal.forEach { itLocal ->
            if (listMember?.find { it.userID == itLocal.userID } == null) {
                // This writes DELETE into the stored member itself, so the entry keeps that state
                // in listMemberLocal for later calls.
                itLocal.state = EStateProcess.DELETE.value
                listDelete.add(itLocal)
            }
        }
        // Drops kept entries whose userID is in listMemberLocal, so the returned list keeps only
        // new members and removed ones.
        listMemberLocal.forEach { itLocal ->
            listDelete.removeIf { it.userID == itLocal.userID && it.state != EStateProcess.DELETE.value }
        }
        return listDelete
    }

    // Re-parses the list data into the concrete entity type of the input
    private fun mapDataSend(inputConfig: InputConfig) {
        // Each block below serializes listData to JSON and reads it back as a typed list. It
        // replaces listData on the caller's InputConfig in place, so the form layout passed to the
        // validate methods is changed too. Only ValueSelect, Employee, Organization, JobPosition
        // and LoadFile inputs with a non-null listData are converted; every other data type is
        // left as it is.
        if (inputConfig.dataType != null
            && inputConfig.dataType == EDataTypeProcess.ValueSelect.value
            && inputConfig.inputValue != null
            && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData =
                MISACommon.convertJsonToList<Option>(
                    inputConfig.inputValue?.listData?.toJson() ?: "",
                    object : TypeToken<ArrayList<Option>>() {}.type
                )
        }
        if (inputConfig.dataType != null
            && inputConfig.dataType == EDataTypeProcess.Employee.value
            && inputConfig.inputValue != null
            && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData =
                MISACommon.convertJsonToList<ProcessEmployee>(
                    inputConfig.inputValue?.listData?.toJson() ?: "",
                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                )
        }
        if (inputConfig.dataType != null
            && inputConfig.dataType == EDataTypeProcess.Organization.value
            && inputConfig.inputValue != null
            && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData =
                MISACommon.convertJsonToList<OrganizationEntity>(
                    inputConfig.inputValue?.listData?.toJson() ?: "",
                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                )
        }
        if (inputConfig.dataType != null
            && inputConfig.dataType == EDataTypeProcess.JobPosition.value
            && inputConfig.inputValue != null
            && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData =
                MISACommon.convertJsonToList<JobPositionEntity>(
                    inputConfig.inputValue?.listData?.toJson() ?: "",
                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                )
        }
        if (inputConfig.dataType != null
            && inputConfig.dataType == EDataTypeProcess.LoadFile.value
            && inputConfig.inputValue != null
            && inputConfig.inputValue?.listData != null
        ) {
            // LoadFile values are read as UploadFileChatEntity through the FileChatEntity alias.
            inputConfig.inputValue?.listData =
                MISACommon.convertJsonToList<FileChatEntity>(
                    inputConfig.inputValue?.listData?.toJson() ?: "",
                    object : TypeToken<ArrayList<FileChatEntity>>() {}.type
                )
        }
    }

    /**
     * Returns, as a new list, the mentions from listMentionUser whose userID does not appear in
     * listTemp, skipping null entries. When either list is null or empty, listMentionUser itself
     * is returned unchanged. Example: mentions {a, b, c} with listTemp {b} give {a, c}.
     */
    fun validateList(listMentionUser: ArrayList<MentionUser>?, listTemp: ArrayList<MentionUser>?): ArrayList<MentionUser>? {
        if (listMentionUser.isNullOrEmpty() || listTemp.isNullOrEmpty()) return listMentionUser
        var listMentionNew = ArrayList<MentionUser>()
        listMentionUser.forEach { mention ->
            if (mention == null) return@forEach
            var isFound = false
            listTemp.forEach { mentionTemp ->
                if (mentionTemp?.userID == mention?.userID) {
                    isFound = true
                    // This only ends the current step of the inner forEach. Later listTemp entries
                    // are still visited, which leaves the result the same, because isFound is
                    // never reset to false.
                    return@forEach
                }
            }
            if (isFound.not()) {
                listMentionNew.add(mention)
            }
        }
        return listMentionNew
    }

    /**
     * Sends the form data for an automatic step check and rebuilds mListStepExecution from the
     * reply. Each returned step gets its processStepName, and its executor when the reply had
     * none, from the step version in mData with the same processStepID. Names therefore stay null
     * when mData is not loaded yet. A failed request is ignored and the view is not told.
     */
    override fun automationStepChecking(body: ParamGetNextStep?) {
        try {
            // The caller's body is changed in place: its inputData is replaced by the result of
            // ProcessCommon.getListData before the request is sent.
            body?.inputData = body?.inputData?.let { ProcessCommon.getListData(it) }
            model?.async(this, apiService.automationStepChecking(body),
                object : ICallbackResponse<ArrayList<StepExecution>> {
                    override fun onSuccess(response: ArrayList<StepExecution>?) {
                        // A null reply becomes an empty list, and the view is still told to
                        // refresh.
                        mListStepExecution = response ?: arrayListOf()
                        mListStepExecution.forEach {
                            it.processStepName = mData?.processStepVersion?.find { step ->
                                step.processStepID == it.processStepID
                            }?.processStepName
                            if (it.executor == null) {
                                it.executor = mData?.processStepVersion?.find { step ->
                                    step.processStepID == it.processStepID
                                }?.executor
                            }
                        }
                        // When no step is active, activate the step of the first connected execution
                        val findExecution = mListStepExecution.find { it.isActive == true }
                        // Example: steps 1 and 2 both inactive, with the first executionConnected
                        // entry pointing at step 2, make step 2 active. When no step matches that
                        // ID, no step is active.
                        if (findExecution == null) {
                            mListStepExecution.find {
                                it.processStepID == mData?.executionConnected?.firstOrNull()?.processStepID
                            }?.isActive = true
                        }
                        // This is the same view callback as in checkHideStepExecution, so both
                        // requests end in the same screen refresh.
                        view?.onSuccessCheckHideStepExecution()
                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Cancels the execution with the given parameters. On success the consumer runs before the
     * loading dialog is hidden. On failure the dialog is only hidden: no message is shown and the
     * consumer does not run.
     */
    override fun cancelProcess(param: CancelProcessParam?, consumer: () -> Unit) {
        try {
            model?.async(this, apiService.cancelProcess(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        consumer()
                        view?.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reloads the step executions for the given execution ID and post-processes them exactly as
     * automationStepChecking does. Names and missing executors are filled from mData by
     * processStepID, and the first connected step is made active when no step is. Failures are
     * ignored.
     */
    override fun checkHideStepExecution(id: Int?) {
        try {
            model?.async(this, apiService.checkHideStepExecution(id),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Only the stepExecution part of the reply is kept; the rest of the
                        // DetailProcessResponse does not replace mData.
                        mListStepExecution = response?.stepExecution ?: arrayListOf()
                        mListStepExecution.forEach {
                            it.processStepName = mData?.processStepVersion?.find { step ->
                                step.processStepID == it.processStepID
                            }?.processStepName
                            if (it.executor == null) {
                                it.executor = mData?.processStepVersion?.find { step ->
                                    step.processStepID == it.processStepID
                                }?.executor
                            }
                        }
                        // When no step is active, activate the step of the first connected execution
                        val findExecution = mListStepExecution.find { it.isActive == true }
                        if (findExecution == null) {
                            mListStepExecution.find {
                                it.processStepID == mData?.executionConnected?.firstOrNull()?.processStepID
                            }?.isActive = true
                        }
                        view?.onSuccessCheckHideStepExecution()
                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Every request in this class is sent through model?.async, so when no model is available the
     * calls do nothing and their callbacks never run.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Hoàn thành quy trình
     */
    override fun completeProcess(
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        // Completes the current step. It builds the people-involved change list with getListMember
        // and refreshes the inputValue of every option-based input from its checked options. It
        // then copies each input that has an inputCode into a minimal InputConfig and sends a
        // processExecution request with actionType Complete, nextStepStatus Force, status 1 and
        // state 2, taking the identity and creator fields from mData. The connect-result details
        // in the reply decide which view method reports the outcome.
        try {
            /**
             * Build Lại danh sách nhận việc
             */
            val listWorker = ArrayList<ProcessEmployee>()
            // Members present both before and now are left out, so only additions and removals are
            // sent.
            val listMember = getListMember(listEmployee)
            for (employee in listMember) {
                /**
                 * lấy tạm step ID truyền vào bên ngoài
                 */
                val stepID = listFormLayout?.firstOrNull()?.processStepID
                // Every member is added with the same fixed isWork, isRole and role values,
                // whatever the input employee had; its state tells an added member from a removed one.
                val processEmployee = ProcessEmployee(
                    userID = employee.userID, officeEmail = employee.officeEmail,
                    fullName = employee.fullName, email = employee.email, stepID = stepID, roleType = 2, rowStatus = 2, employeeUserType = "Người liên quan",
                    state = employee.state
                )
                // Every worker gets the first form input's processStepID as its stepID, so a null
                // or empty listFormLayout sends the workers with a null step.
                listWorker.add(processEmployee)
            }

            /**
             * Nếu có lưới input thì xử lý danh sách Option lưới input
             */
            if (listFormLayout != null && listFormLayout.isNotEmpty()) {
                // Build lại Listoption
                for (formInput in listFormLayout) {
                    // True only when the input has options and at least one of them is checked.
                    // Inputs without options, or with none checked, keep their existing
                    // inputValue.
                    val isHaveOption: Boolean = formInput.dataTypeSetting?.listOption?.let {
                        val listOptionSelected = ArrayList<Option>()
                        it.forEach { option ->
                            if (option.isChecked) {
                                listOptionSelected.add(option)
                            }
                        }
                        listOptionSelected.isNotEmpty()
                    } ?: false
                    if (isHaveOption) {
                        // A fresh InputValue replaces the old one, so any valueInput this input
                        // held before is not sent.
                        formInput.inputValue = InputValue()
                        // Every type other than ValueSelect sends the whole option list, with
                        // state 2 and each option's own checked flag; ValueSelect sends only the
                        // checked options. Example: option A checked and option B unchecked give
                        // [A] for ValueSelect and [A, B] for a checkbox list.
                        if (formInput.dataType != EDataTypeProcess.ValueSelect.value) {
                            formInput.inputValue?.listData = formInput.dataTypeSetting?.listOption?.apply {
                                forEach {
                                    it.state = 2
                                }
                            }
                        } else {
                            formInput.inputValue?.listData = formInput.dataTypeSetting?.listOption?.let {
                                val listOptionSelected = ArrayList<Option>()
                                it.forEach { option ->
                                    if (option.isChecked) {
                                        listOptionSelected.add(option)
                                    }
                                }
                                listOptionSelected
                            }
                        }
                        formInput.inputValue?.inputConfigSelect = formInput.dataTypeSetting?.typeSelect
                        formInput.inputValue?.typeShowValueSelect = formInput.dataTypeSetting?.displayValueSelectType
                        // With displayValueSelectType 2, the full option list is also copied into
                        // listDataConfig, checked or not.
                        if (formInput.dataTypeSetting?.displayValueSelectType == 2) {
                            // Trường hợp là select từ config ta phải gán mục config từ data api o dataTypeSetting sang data param
                            formInput.inputValue?.listDataConfig = ArrayList()
                            formInput.inputValue?.listDataConfig?.addAll(formInput.dataTypeSetting?.listOption ?: continue)
                        }
                    }
                }
            }

            /**
             * Build lại request
             */
            val listRequestInput = ArrayList<InputConfig>()
            if (listFormLayout != null) {
                // Only inputs with an inputCode are sent, each rebuilt from four fields.
                // Visibility flags, settings and options are left out, while inputValue is the
                // same object the form holds.
                listRequestInput.addAll(listFormLayout.filter { input ->
                    input.inputCode != null
                }.map { input ->
                    // Build request
                    InputConfig(dataType = input.dataType, inputCode = input.inputCode, inputName = input.inputName, inputValue = input.inputValue)
                })
            }

            // With no model, nothing is sent and the view gets no callback at all.
            model?.let {
                // Call Request
                it.async(
                    this,
                    apiService.processExecution(
                        ParamAddProcess(
                            actionType = ActionExecutionEnum.Complete.value, data = listRequestInput, ListPeopleInvolvedChange = listWorker, nextStepStatus = NextStepStatusEnum.Force.value,
                            status = 1,
                            listActionData = listActionData, creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                            creatorOrgID = mData?.processExecution?.creatorOrgID, creatorOrgName = mData?.processExecution?.creatorOrgName,
                            listStepExecution = mData?.stepExecution, createdDate = mData?.processExecution?.createdDate,
                            creatorEmail = mData?.processExecution?.creatorEmail, creatorID = mData?.processExecution?.creatorID,
                            creatorJobPositionID = mData?.processExecution?.creatorJobPositionID, creatorName = mData?.processExecution?.creatorName,
                            processExecutionID = mData?.processExecution?.processExecutionID, processExecutionTitle = mData?.processExecution?.processExecutionTitle,
                            processExecutionCode = mData?.processExecution?.processExecutionCode, processGroupID = mData?.processExecution?.processGroupID,
                            processName = mData?.processExecution?.processName, publishDate = mData?.processExecution?.publishDate,
                            processVersionID = mData?.processExecution?.processVersionID, processGroupName = mData?.processExecution?.processGroupName,
                            state = 2, deadlineDate = mData?.processExecution?.deadlineDate

                        )
                    ), object : ICallbackResponse<DetailProcessResponse> {
                        // An empty or missing detail list ends as a plain save. Otherwise the
                        // details are split by subCode into successes and system errors.
                        override fun onSuccess(response: DetailProcessResponse?) {
                            // Lấy danh sách thông báo
                            val notify = response?.processExecution?.connectResultInfo?.detail
                            // An empty or missing detail list is reported as a plain save.
                            if (notify == null || notify.isEmpty()) {
                                view.onSuccessSave()
                                return
                            }
                            // Danh sách thành công
                            val listSuccess = ArrayList<Detail>()
                            notify.forEach { detail ->
                                if (detail.subCode == SubCodeEnum.Success.value) {
                                    listSuccess.add(detail)
                                }
                            }
                            // Danh sách lỗi hệ thống
                            val listSystemError = ArrayList<Detail>()
                            notify.forEach { detail ->
                                if (detail.subCode == SubCodeEnum.ErrorSystem.value) {
                                    listSystemError.add(detail)
                                }
                            }

                            // Both halves of this condition reduce to listSuccess being non-empty.
                            // Example: details [Success, ErrorSystem] go to onSuccessNewFeed with
                            // one entry in each list, and [NotPermision, Success] also take this
                            // path.
                            if ((listSuccess.isNotEmpty() && listSystemError.isEmpty()) || (listSuccess.isNotEmpty() && listSystemError.isNotEmpty())) {
                                // Trường hợp thành công toàn bộ hoặc có một phần thành công
                                view.onSuccessNewFeed(successList = listSuccess, failList = listSystemError)
                            } else {
                                // Trường hợp còn lại là toàn bộ là sai
                                when (notify.firstOrNull()?.subCode) {
                                    SubCodeEnum.NotPermision.value -> {
                                        // Không có quyền
                                        view.onNoPermissionNewFeed()
                                    }
                                    SubCodeEnum.AppIsNotInstall.value -> {
                                        // Không có quyền (chưa cài đặt)
                                        view.onNoPermissionNewFeed()
                                    }
                                    SubCodeEnum.ErrorSystem.value -> {
                                        // Lỗi hệ thống
                                        view.onErrorSystemNewFeed()
                                    }
                                }
                            }
                        }

                        override fun onFail(error: String?) {
                            view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                        }

                        // The text is matched exactly and case-sensitively against "502-700". Any
                        // other text, including null, shows the generic application error.
                        override fun onFailSystemMessage(systemMessage: String?) {
                            if (systemMessage.equals("502-700", ignoreCase = false)) {
                                // String báo lỗi hệ thống của NewFeed
                                view.onErrorSystemNewFeed()
                            } else {
                                view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                            }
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
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xóa đối tượng con của comment
     * @param commentId id của comment cần xóa
     * @param commentChildID id của đối tượng con
     */
    override fun deleteChildComment(commentId: String?, commentChildID: String?) {
        // Deletes a child item of a comment. No callback is passed, so neither the view nor the
        // caller learns whether the deletion succeeded.
        try {

            model?.async(this, apiService.deleteProcessChildComment(commentId, commentChildID))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //endregion
    //===============================================================================================
    //region Method

    override fun deleteComment(commentId: String?) {
        // Deletes a comment with no callback; the screen updates itself without waiting for the
        // reply.
        try {
            model?.async(this, apiService.deleteProcessComment(commentId))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Deletes the execution by ID. On success the consumer runs before the dialog is hidden; a
     * failure only hides the dialog and shows nothing.
     */
    override fun deleteProcess(id: Int, consumer: () -> Unit) {
        try {
            model?.async(this, apiService.deleteProcess(id), object :
                ICallbackResponse<Any> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    consumer()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Calls the next-step endpoint with a body built by validateReturnByActionType, whose
     * actionType is the return action. Unlike getNextStep, it does not store the reply and only
     * passes it to onSuccessBackStep. Failures are silent apart from hiding the dialog.
     */
    override fun getBackStep(body: ParamGetNextStep?) {
        try {
            model?.async(this, apiService.getNextStep(body), object :
                ICallbackResponse<ResponseNextStep> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: ResponseNextStep?) {
                    view.onSuccessBackStep(response)
                }

                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads one page of child comments. The comment ID goes both inside GetChildCommentParam and
     * as a separate argument. If building the request throws, successConsumer receives an empty
     * list, so the caller always gets a reply.
     */
    override fun getChild(pageIndex: Int, processCommentId: String, successConsumer: (ArrayList<ProcessComment>) -> Unit) {
        try {
            model?.async(this, apiService.getPagingChildCommentV2(GetChildCommentParam(pageIndex, commentID = processCommentId), processCommentId), GetChildCallback(successConsumer))
        } catch (e: Exception) {
            successConsumer(arrayListOf())
            MISACommon.handleException(e)
        }
    }

    /**
     * Fetches executor permission for the process and hands it back to the view together with the
     * caller's current step and step version, so the view can act on the step it asked about. The
     * dialog is hidden on success and again in onFinish; failures are ignored.
     */
    override fun getExecutorPermission(processID: String?, currentStep: StepExecution?, currentStepVersion: NextStepData) {
        try {
            model?.async(this, apiService.getExecutorPermission(processID), object :
                ICallbackResponse<Executor> {
                override fun onSuccess(response: Executor?) {
                    view.onSuccessExecutorPermission(response, currentStep, currentStepVersion)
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

                override fun onFail(error: String?) {
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Asks whether the alternative-user option applies to the given execution and step.
     * getProcessExecutionByID calls this right after each successful load.
     */
    override fun getCheckStepAlternativeUser(param: CheckStepAlternativeUserParam?) {
        try {
            model?.async(this, apiService.getCheckStepAlternativeUser(param), object :
                ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    mIsCheckShowOption = response != null && response.isBoolean()
                }
                override fun onFail(error: String?) { }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Searches active users to mention. The keyword goes into quickSearch and also into a filter
     * expression that matches FullName or Email containing the keyword while excluding the given
     * userID. That expression is encoded as UTF-8, then Base64, and sent as the filter.
     * MentionUsersCallback handles the reply, with listTemp replaced by an empty list when it is
     * null.
     */
    override fun getMentionUsers(keyWord: String, itemLoaded: Int, userID: String, isRefreshData: Boolean, listTemp: ArrayList<MentionUser>?, successConsumer: (ArrayList<MentionUser>, Boolean) -> Unit) {
        try {
            val request = MentionUserBodyRequest()
            val quickSearch = QuickSearchMention()
            quickSearch.searchValue = keyWord
            request.quickSearch = quickSearch

            // Quote characters are escaped so the values stay inside their JSON strings
            val safeKeyWord = keyWord.replace("\\", "\\\\").replace("\"", "\\\"")
            val safeUserID = userID.replace("\\", "\\\\").replace("\"", "\\\"")
            val filterStr = "[[\"FullName\",\"contains\",\"$safeKeyWord\"],\"or\",[\"Email\",\"contains\",\"$safeKeyWord\"],\"and\",[\"UserID\",\"<>\",\"$safeUserID\"]]"
            // Base64.DEFAULT breaks its output with newline characters, so they are removed and
            // the filter is sent as one line.
            request.filter = Base64.encodeToString(filterStr.toByteArray(Charsets.UTF_8), Base64.DEFAULT).replace("\n", "", false)

            // Example: with a page size of 20 and 45 items already loaded, the next page is 1 + 45
            // / 20 = 3 under integer division. A refresh always asks for page 1.
            request.pageIndex = if (!isRefreshData) 1 + itemLoaded / request.pageSize else 1

            model?.async(this, apiService.getActiveUsersProcess(request), MentionUsersCallback(successConsumer, this, listTemp ?: arrayListOf(), isRefreshData))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun onViewCreated() {

    }

    /**
     * Requests the next step for the given body and shows a loading dialog meanwhile. It stores
     * the reply in responseNextStep before calling onSuccessNexStep. validateCompleteProcess and
     * validateSendByAction call this method. A failed request leaves the previous responseNextStep
     * in place and tells the view nothing.
     */
    override fun getNextStep(body: ParamGetNextStep?) {
        try {
            model?.async(
                this,
                apiService.getNextStep(body),
                object : ICallbackResponse<ResponseNextStep> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFail(error: String?) {

                    }

                    override fun onSuccess(response: ResponseNextStep?) {
                        responseNextStep = response
                        view?.onSuccessNexStep(response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()

                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Makes the same next-step request as getNextStep, started from validateSendFirst. The reply
     * is kept in firstNextStep, which saveProcessSend later reads, and is passed to
     * onSuccessNexStepSend.
     */
    override fun getNextStepSend(body: ParamGetNextStep?) {
        try {
            model?.async(
                this,
                apiService.getNextStep(body),
                object : ICallbackResponse<ResponseNextStep> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFail(error: String?) {

                    }

                    override fun onSuccess(response: ResponseNextStep?) {
                        firstNextStep = response

                        view?.onSuccessNexStepSend(response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()

                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads the user's process permissions into mPermissionAppProcess and then runs the consumer.
     * When the request fails, the consumer never runs.
     */
    override fun getPermissionApp(consumer: () -> Unit) {
        try {
            model?.async(
                this,
                apiService.getUserDataProcess(),
                object : ICallbackResponse<PermissionAppProcess> {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onFail(error: String?) {

                    }

                    override fun onSuccess(response: PermissionAppProcess?) {
                        mPermissionAppProcess = response
                        consumer()
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads one execution, and reports any failure to the view as no permission to view it. On
     * success it appends the people involved to listMemberLocal and copies each step execution's
     * isActive and isHidden onto the step version with the same processStepID. It then stores the
     * reply in mData, notifies the view, and starts the alternative-user check for the active
     * step.
     */
    override fun getProcessExecutionByID(processExecutionID: Int) {
        try {
            model?.async(
                this,
                apiService.getProcessExecutionByID(processExecutionID),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onFail(error: String?) {
                        view?.onNoPermissionView()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Appends to whatever listMemberLocal already holds; nothing is
                        // cleared first, so loading again adds the same people again.
                        response?.peopleInvolved?.let { listMemberLocal.addAll(it) }
                        // Copy the active/hidden state of each executed step onto its step version
                        response?.stepExecution?.forEachIndexed { _, stepExecution ->
                            response.processStepVersion?.forEach { nextStepData ->
                                if (nextStepData.processStepID == stepExecution.processStepID) {
                                    // Example: an active, non-hidden step execution for step 7
                                    // makes every step version with processStepID 7 active and not
                                    // hidden. Step versions with no matching execution keep their
                                    // own flags.
                                    nextStepData.isActive = stepExecution.isActive
                                    nextStepData.isHidden = stepExecution.isHidden

                                }
                            }
                        }
                        // mData is set before the view callback, so any code the view runs from
                        // onSuccessProcessExecutionByID already reads the new detail.
                        mData = response
                        view?.onSuccessProcessExecutionByID(response)
                        // Both IDs stay null when the reply lacks the matching part. The step ID
                        // is taken from the first step execution marked active.
                        var processExecutionID: Int? = null
                        var processStepExecutionID: Int? = null
                        if (response != null && response?.processExecution != null) {
                            processExecutionID = response?.processExecution?.processExecutionID
                        }
                        if (response != null && response?.stepExecution != null) {
                            processStepExecutionID =
                                response?.stepExecution?.find { it.isActive == true }?.processStepExecutionID
                        }
                        // This starts a second request each time a detail load succeeds.
                        getCheckStepAlternativeUser(
                            CheckStepAlternativeUserParam(
                                processExecutionID = processExecutionID,
                                StepCheck = processStepExecutionID
                            )
                        )
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Gives the view the reply stored by the last successful getNextStep, or null if none has
     * succeeded.
     */
    fun getResponseNextStep(): ResponseNextStep? = responseNextStep
    /**
     * workflow -> Trigger: handle event send email
     */
    override fun getTakeListTriggerEmail(body: Any) {
        // Loads the trigger-email list for the given body and stores it in triggerSendMailModel
        // before passing it to the view. A failure shows the error text when one is given. The
        // dialog is hidden on success and again in onFinish.
        try {
            model?.async(
                this,
                apiService.getTakeListTriggerEmail(body),
                object : ICallbackResponse<TriggerSendMailModel> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        error?.let { view.showMessage(it) }
                    }

                    override fun onSuccess(response: TriggerSendMailModel?) {
                        triggerSendMailModel = response
                        view.onSuccessTakeListTriggerEmail(response)
                        view.hideDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    /**
     * Loads one page of the activity log or comments, with a filter chosen by type. The all type
     * sends no filter, the activity type sends entries whose Action differs from 10, and every
     * other type sends entries whose Action is 10; the filter is Base64 encoded with newlines
     * removed. A null processExecutionID is sent as 0. If building the request throws,
     * successConsumer receives an empty list and a total of 0.
     */
    override fun gettAllActivityLog(
        type: Int,
        processExecutionID: Int?,
        commentPage: Int,
        successConsumer: (ArrayList<ProcessComment>, totalCount: Int) -> Unit
    ) {
        try {
            val listSort = JsonObject()
            val encodeFilter = when (type) {
                EActivityLog.all -> {
                    "" //lấy tất cả không cần filter
                }
                EActivityLog.activity -> {
                    Base64.encodeToString("[\"Action\",\"!=\",\"10\"]".toByteArray(), Base64.DEFAULT).replace("\n","")
                }
                else -> {
                    Base64.encodeToString("[\"Action\",\"=\",\"10\"]".toByteArray(), Base64.DEFAULT).replace("\n","")
                }

            }
            // An empty filter string is turned into null, so no filter is sent. customParam is
            // always an empty JsonObject.
            val processCommentParam = GetPagingCommentParam(pageIndex = commentPage, filter= if (encodeFilter == "") null else encodeFilter , customParam = listSort)
            model?.async(
                this,
                apiService.getPagingCommentV2(
                    processExecutionID ?: 0,
                    type,
                    param = processCommentParam
                )
                , ActivityLogCallback(successConsumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer.invoke(arrayListOf(),0)
        }
    }

    /**
     * Posts a new child comment built from the cached user's ID and full name, the given body,
     * attachments, tagged users, parent ID and level; processCommentId becomes the comment's
     * commentID. InsertChildCommentCallback receives the reply. A failure while building the
     * request passes null to successConsumer.
     */
    override fun insertChildComment(
        processCommentId: String?,
        listAttachment: ArrayList<ProcessCommentAttachment>?,
        listTagUser: ArrayList<TagUser>?,
        parentID: String?,
        level: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: (ProcessComment?) -> Unit
    ) {
        try {
            // The cached user is read at call time, so the comment carries whoever is signed in
            // when it is posted.
            val userName = AppPreferences.cacheUser.userID
            val name = AppPreferences.cacheUser.fullName
            val processComment = ProcessComment(
                createdBy = userName,
                fullName = name,
                commentID = processCommentId,
                parentCommentID = parentID,
                processExecutionID = processExecutionID,
                commentAttachments = listAttachment,
                listTagUsers = listTagUser,
                level = level,
                body = CommentContent
            )
            model?.async(
                this,
                apiService.insertProcessChildComment(processComment),
                InsertChildCommentCallback(successConsumer))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer.invoke(null)
        }
    }

    /**
     * Works like insertChildComment, but sends to the top-level comment endpoint and is handled by
     * InsertCommentCallback.
     */
    override fun insertComment(
        processCommentId: String?,
        listAttachment: ArrayList<ProcessCommentAttachment>?,
        listTagUser: ArrayList<TagUser>?,
        parentID: String?,
        level: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: (ProcessComment?) -> Unit
    ) {
        try {
            val userName = AppPreferences.cacheUser.userID
            val name = AppPreferences.cacheUser.fullName
            val processComment = ProcessComment(
                createdBy = userName,
                fullName = name,
                commentID = processCommentId,
                parentCommentID = parentID,
                processExecutionID = processExecutionID,
                commentAttachments = listAttachment,
                listTagUsers = listTagUser,
                level = level,
                body = CommentContent
            )
            model?.async(
                this,
                apiService.insertProcessComment(processComment),
                InsertCommentCallback(successConsumer))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer.invoke(null)
        }
    }


    /**
     * Evaluates a change-value rule for a source input. When the rule holds, changeValueLayout
     * ticks the options of the target input named by inputCodeSelect, and the changed layout is
     * then passed to consumer. Before any test, every option of the target input is set to
     * checked. If the target has no options, the source's checked options are compared with the
     * rule values; otherwise the source's data type selects a date, number, employee, organization
     * or job position comparison.
     */
    override fun processConditionChangeValue(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            // Local helper, so each branch below can test the source input's data type against an
            // enum value in one call.
            fun EDataTypeProcess.check(): Boolean {
                return inputConfig?.dataType == this.value
            }

            // All of the target's options are ticked here. changeValueLayout later rewrites them
            // only when the condition holds, so a failed condition leaves every option ticked.
            val inputCheck =
                listFormLayout?.firstOrNull { it.inputCode == displayFieldSettingEntity?.inputCodeSelect }
                    ?.apply {
                        this.dataTypeSetting?.listOption?.forEach {
                            it.checkBox = true
                        }
                    }
            // The branch depends on the target input's options, not on the source's.
            if (inputCheck?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                // countCheck counts pairs of a checked source option and a rule value with the
                // same optionID. Example: checked {A, B} and rule values {A, C} give 1.
                var countCheck = 0
                inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.forEach {
                    displayFieldSettingEntity?.value?.listData?.forEach { oldValue ->
                        if (it.optionID == oldValue.optionID)
                            countCheck += 1
                    }
                }
                val checkedCount = inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.size ?: 0
                // Example for "=": rule values {A, B} with {A, B} checked give 2 == 2 and 2 >= 2,
                // so the rule holds. "contains" with rule {A} and {A, B} checked holds, because 1
                // == 1 and at least one option is checked. Any other operator holds when not every
                // rule value is matched and at least one option is checked.
                when (displayFieldSettingEntity?.operator) {
                    "=" -> changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                        (countCheck == displayFieldSettingEntity?.value?.listData?.size) && (displayFieldSettingEntity?.value?.listData?.size ?: 0 >= checkedCount)
                    )
                    "contains" -> changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                         (countCheck == displayFieldSettingEntity?.value?.listData?.size) && (checkedCount >= 1)
                    )
                    else -> changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                         (countCheck != displayFieldSettingEntity?.value?.listData?.size) && (checkedCount >= 1)
                    )
                }
            } else {
                when {
                    EDataTypeProcess.Date.check() || EDataTypeProcess.DateTime.check() -> {
                        // Times come from toDateTime applied to the text of each value. The
                        // ordered operators treat a value that does not parse as 0, while "=" and
                        // "<>" compare the nullable times directly.
                        val timeInput =
                            inputConfig?.inputValue?.valueInput.toString().toDateTime()?.time
                        val timeMin =
                            displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                        when (displayFieldSettingEntity?.operator.toString()) {
                            "<" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (timeInput ?: 0) < (timeMin ?: 0)
                                )
                            }
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     timeInput == timeMin
                                )
                            }
                            ">" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (timeInput ?: 0) > (timeMin ?: 0)
                                )
                            }
                            ">=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (timeInput ?: 0) >= (timeMin ?: 0)
                                )
                            }
                            "<>" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     timeInput != timeMin
                                )
                            }
                            "<=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (timeInput ?: 0) <= (timeMin ?: 0)
                                )
                            }
                            else -> {
                                // Any other operator is a range test with toValue as the lower
                                // bound and fromValue as the upper bound, both exclusive. Example:
                                // input 15 with toValue 10 and fromValue 20 holds; input 20 does
                                // not.
                                val timeMax =
                                    displayFieldSettingEntity?.value?.toValue?.toDateTime()?.time
                                        ?: 0
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (timeInput ?: 0) > (timeMax) && (timeInput ?: 0) < (timeMin
                                        ?: 0)
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Number.check() || EDataTypeProcess.Decimal.check() -> {
                        val numberInput = inputConfig?.inputValue?.valueInput.toString().toDouble()
                        // Parsed only when a branch needs it
                        val numberMin by lazy { displayFieldSettingEntity?.value?.fromValue?.toDouble() }
                        when (displayFieldSettingEntity?.operator.toString()) {
                            "<" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (numberInput < (numberMin ?: 0.0))
                                )
                            }
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     numberInput == numberMin
                                )
                            }
                            ">" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     numberInput > (numberMin ?: 0.0)
                                )
                            }
                            ">=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     numberInput >= (numberMin ?: 0.0)
                                )
                            }
                            "<>" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     numberInput != numberMin
                                )
                            }
                            "<=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     numberInput <= (numberMin ?: 0.0)
                                )
                            }
                            else -> {
                                // Range test as for dates: the input must lie strictly between
                                // toValue and fromValue. Example: 5 with toValue 2 and fromValue
                                // 10 holds. A missing bound counts as 0.0.
                                val numberMax =
                                    displayFieldSettingEntity?.value?.toValue?.toDouble() ?: 0.0
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (numberInput > numberMax) && (numberInput < (numberMin
                                        ?: 0.0))
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Employee.check() -> {
                        // With no listData the method returns at once, without calling consumer.
                        val valueList = (inputConfig?.inputValue?.listData ?: return).toJson()
                        val list: ArrayList<ProcessEmployee> =
                            valueList?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<java.util.ArrayList<ProcessEmployee>>() {}.type
                                )
                            } ?: ArrayList()
                        // valueOld counts the rule's employees whose userID is among the selected
                        // ones. Example: rule {u1, u2} with selected {u2, u3} gives 1.
                        val valueOld =
                            displayFieldSettingEntity?.value?.listData?.count { old -> list.any { it.userID == old.userID } }
                                ?: 0
                        // An empty selection also leaves without calling consumer.
                        if (list.isEmpty()) return
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // Example: rule {u1, u2} with selected {u1, u2} holds. Selected
                                // {u1, u2, u3} fails because the sizes differ, even though both
                                // rule users match.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size == list.size)
                                )
                            }
                            "contains" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (list.size >= 1)
                                )
                            }
                            else -> {
                                // Holds only when the rule users are not all matched and the rule
                                // and selection sizes also differ. Example: rule {u1, u2} with
                                // selected {u3} gives 0 != 2 and 2 != 1, so it holds.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (displayFieldSettingEntity?.value?.listData?.size != valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size != list.size)
                                )
                            }
                        }

                    }
                    // Same test as for employees, matched by organizationUnitID.
                    EDataTypeProcess.Organization.check() -> {
                        val valueList = (inputConfig?.inputValue?.listData ?: return).toJson()
                        val list: ArrayList<OrganizationEntity> =
                            valueList?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<java.util.ArrayList<OrganizationEntity>>() {}.type
                                )
                            } ?: ArrayList()
                        val valueOld =
                            displayFieldSettingEntity?.value?.listData?.count { old -> list.any { it.organizationUnitID == old.organizationUnitID } }
                                ?: 0
                        if (list.isEmpty()) return
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size == list.size)
                                )
                            }
                            "contains" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (list.size >= 1)
                                )
                            }
                            else -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                     (displayFieldSettingEntity?.value?.listData?.size != valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size != list.size)
                                )
                            }
                        }
                    }
                    // Same test again, matched by jobPositionID.
                    EDataTypeProcess.JobPosition.check() -> {
                        val valueList = (inputConfig?.inputValue?.listData ?: return).toJson()
                        val list: ArrayList<JobPositionEntity> =
                            valueList?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            } ?: ArrayList()
                        val valueOld =
                            displayFieldSettingEntity?.value?.listData?.count { old -> list.any { it.jobPositionID == old.jobPositionID } }
                                ?: 0
                        if (list.isEmpty()) return
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size == list.size)
                                )
                            }
                            "contains" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (displayFieldSettingEntity?.value?.listData?.size == valueOld)
                                            && (list.size >= 1)
                                )
                            }
                            else -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    (displayFieldSettingEntity?.value?.listData?.size != valueOld)
                                            && (displayFieldSettingEntity?.value?.listData?.size != list.size)
                                )
                            }
                        }
                    }
                }
            }
            // consumer receives the same list object that was changed in place. Nothing is passed
            // when listFormLayout is null.
            listFormLayout?.also {
                consumer(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Evaluates a hide rule for a source input and sets isShow on every target field named in
     * listFieldDisplay; false hides the field. A source without options is compared by its data
     * type. Employee, organization and job position selections are compared by ID counts, and
     * numbers and dates go through changeShowLayout with the negated condition. Any other type
     * returns without calling consumer. A source with options is compared by how many checked
     * options match the rule values.
     */
    override fun processConditionHide(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: ((ArrayList<InputConfig>) -> Unit)
    ) {
        try {
            val listDiff = inputConfig?.dataTypeSetting?.listOption
            if (listDiff.isNullOrEmpty()) {
                // Both inputValue and listData must be present, even for the number and date
                // branches, which read valueInput. Otherwise the method returns without calling
                // consumer.
                if (inputConfig?.inputValue == null || inputConfig.inputValue?.listData == null) return

                when (inputConfig.dataType) {
                    EDataTypeProcess.Employee.value -> {
                        var listDataDic = ArrayList<ProcessEmployee>()
                        val stringJson = inputConfig.inputValue?.listData?.toJson()
                        if (stringJson != null) {
                            val myType = object : TypeToken<java.util.ArrayList<ProcessEmployee>>() {}.type
                            listDataDic =
                                MISACommon.convertJsonToList(stringJson, myType) ?: ArrayList()
                        }
                        if (listDataDic.isEmpty()) return
                        // countDuplicate is the number of rule employees whose userID appears in
                        // the selection.
                        var countDuplicate = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { b ->
                            if (listDataDic.any { a -> a.userID == b.userID }) {
                                countDuplicate++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // Hides the targets only when every rule employee is selected and
                                // the selection has the same size. Example: rule {u1, u2} with
                                // selected {u2, u1} hides them; selected {u1} gives 1 != 2 and
                                // shows them.
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig1 =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig1?.isShow =
                                        !(countDuplicate == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listDataDic.size)
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    // When every rule employee is matched, this yields
                                    // listDataDic.size < 1. That is false, because an empty
                                    // selection already returned above, so the targets are hidden;
                                    // otherwise they are shown.
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) listDataDic.size < 1 else true
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    // When every rule employee is matched, the targets are shown.
                                    // Otherwise size < 1 is false and they are hidden.
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) true else listDataDic.size < 1
                                }
                            }
                        }
                    }
                    // Same tests as for employees, counted by organizationUnitID.
                    EDataTypeProcess.Organization.value -> {
                        var listDataDic = ArrayList<OrganizationEntity>()
                        val stringJson = inputConfig.inputValue?.listData?.toJson()
                        if (stringJson != null) {
                            val myType = object : TypeToken<java.util.ArrayList<OrganizationEntity>>() {}.type
                            listDataDic =
                                MISACommon.convertJsonToList(stringJson, myType) ?: ArrayList()
                        }
                        if (listDataDic.isEmpty()) return
                        var countDuplicate = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { b ->
                            if (listDataDic.any { a -> a.organizationUnitID == b.organizationUnitID }) {
                                countDuplicate++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        !(countDuplicate == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listDataDic.size)
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) listDataDic.size < 1 else true
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) true else listDataDic.size < 1
                                }
                            }
                        }
                    }
                    // Same tests again, counted by jobPositionID.
                    EDataTypeProcess.JobPosition.value -> {
                        var listDataDic = ArrayList<JobPositionEntity>()
                        val stringJson = inputConfig.inputValue?.listData?.toJson()
                        if (stringJson != null) {
                            val myType = object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            listDataDic =
                                MISACommon.convertJsonToList(stringJson, myType) ?: ArrayList()
                        }
                        if (listDataDic.isEmpty()) return
                        var countDuplicate = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { b ->
                            if (listDataDic.any { a -> a.jobPositionID == b.jobPositionID }) {
                                countDuplicate++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        !(countDuplicate == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listDataDic.size)
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) listDataDic.size < 1 else true
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                    val inputConfig =
                                        listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                    inputConfig?.isShow =
                                        if (countDuplicate == displayFieldSettingEntity.value?.listData?.size) true else listDataDic.size < 1
                                }
                            }
                        }
                    }
                    EDataTypeProcess.Number.value, EDataTypeProcess.Decimal.value -> {

                        // Values are parsed from their text. A null valueInput or fromValue
                        // becomes "null" and throws; the outer catch reports it without calling
                        // consumer. toValue is parsed only in the last branch.
                        val valueSet = inputConfig.inputValue?.valueInput.toString().toDouble()
                        val fromValue =
                            displayFieldSettingEntity?.value?.fromValue.toString().toDouble()
                        val toValue by lazy {
                            displayFieldSettingEntity?.value?.toValue.toString().toDouble() }
                        // changeShowLayout takes the new visibility, so each operator passes the
                        // negation of its condition. Example: ">" with fromValue 10 and value 12
                        // passes 10 >= 12, which is false and hides the targets. With value 8 it
                        // passes true and shows them.
                        if (displayFieldSettingEntity?.operator == "=" || displayFieldSettingEntity?.operator == "contains") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue != valueSet
                            )
                        } else if (displayFieldSettingEntity?.operator == "<>") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue == valueSet
                            )
                        } else if (displayFieldSettingEntity?.operator == ">") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue >= valueSet
                            )
                        } else if (displayFieldSettingEntity?.operator == ">=") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                !(fromValue < valueSet || fromValue == valueSet)
                            )
                        } else if (displayFieldSettingEntity?.operator == "<") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue <= valueSet
                            )
                        } else if (displayFieldSettingEntity?.operator == "<=") {
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue < valueSet
                            )
                        } else {
                            // The range case hides the targets only when the value lies strictly
                            // between toValue and fromValue. Example: toValue 2, fromValue 10 and
                            // value 5 pass 5 <= 2 || 5 >= 10, which is false, so the targets are
                            // hidden.
                            changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                valueSet <= toValue || valueSet >= fromValue
                            )
                        }
                    }
                    EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                        // Dates are parsed with the pattern dd/MM/yyyy. "=", "contains" and "<>"
                        // compare the parsed values directly. The ordered operators compare their
                        // times, counting an unparsable value as 0.
                        val valueSet = inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                        val fromValue =
                            displayFieldSettingEntity?.value?.fromValue.toString().toDate("dd/MM/yyyy")
                        val toValue =
                            displayFieldSettingEntity?.value?.toValue.toString().toDate("dd/MM/yyyy")
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue != valueSet
                            )
                            "<>" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                fromValue == valueSet
                            )
                            ">" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                (fromValue.toDateTime()?.time ?: 0L) >= (valueSet.toDateTime()?.time ?: 0L)
                            )
                            ">=" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,

                                (fromValue.toDateTime()?.time ?: 0L) >= (valueSet.toDateTime()?.time ?: 0L)
                                        && (fromValue.toDateTime()?.time ?: 0L) != (valueSet.toDateTime()?.time ?: 0L)
                            )
                            "<" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                (fromValue.toDateTime()?.time ?: 0L) <= (valueSet.toDateTime()?.time ?: 0L)
                            )
                            "<=" -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                (fromValue.toDateTime()?.time ?: 0L) < (valueSet.toDateTime()?.time ?: 0L)
                            )
                            else -> changeShowLayout(
                                displayFieldSettingEntity,
                                listFormLayout,
                                (valueSet.toDateTime()?.time ?: 0L) <= (toValue.toDateTime()?.time ?: 0L) || (valueSet.toDateTime()?.time ?: 0L) >= (fromValue.toDateTime()?.time ?: 0L)
                            )
                        }
                    }
                    else -> {
                        // Other data types return here, so consumer is not called for them.
                        return
                    }
                }
                listFormLayout?.let { consumer(it) }
            } else {

                // count is the number of pairs of a checked source option and a rule value with
                // the same optionID.
                var count = 0
                inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.forEach { b ->
                    displayFieldSettingEntity?.value?.listData?.forEach { a ->
                        if (b.optionID == a.optionID) {
                            count++
                        }
                    }
                }
                when (displayFieldSettingEntity?.operator) {
                    "=" -> {
                        // Hides the targets when every rule value is matched and the rule has at
                        // least as many values as there are checked options. Example: rule {A, B}
                        // with {A, B} checked hides them. With {A, B, C} checked, 2 < 3, so the
                        // targets are shown.
                        if (count == displayFieldSettingEntity?.value?.listData?.size == true && (displayFieldSettingEntity?.value?.listData?.size
                                ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.filter { b ->
                                    b.isChecked
                                }?.size ?: 0)
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                val inputConfig =
                                    listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                inputConfig?.isShow = false
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                val inputConfig =
                                    listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                inputConfig?.isShow = true
                            }
                        }
                    }
                    "contains" -> {
                        // Hides the targets when every rule value is matched and at least one
                        // option is checked; otherwise shows them.
                        if (count == displayFieldSettingEntity?.value?.listData?.size
                            && (inputConfig?.dataTypeSetting?.listOption?.count { b -> b.isChecked }
                                ?: 0) >= 1
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    false
                            }

                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    true
                            }
                        }
                    }
                    else -> {
                        // Shows the targets when every rule value is matched or nothing is
                        // checked, and hides them otherwise. Example: rule {A, B} with only {C}
                        // checked gives count 0 and one checked option, so the targets are hidden.
                        if (count == displayFieldSettingEntity?.value?.listData?.size
                            || (inputConfig?.dataTypeSetting?.listOption?.count { b -> b.isChecked }
                                ?: 0) < 1
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                val inputConfig =
                                    listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                inputConfig?.isShow = true
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                val inputConfig =
                                    listFormLayout?.find { it.inputCode == fieldDisplay.inputCode }
                                inputConfig?.isShow = false
                            }
                        }
                    }
                }

                // consumer receives the layout as changed in place.
                listFormLayout?.let { consumer(it) }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }



    /*
   * process show field by condition
   * */
    override fun processConditionShow(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        // Evaluates a show rule for a source input and sets isShow on every target field named in
        // listFieldDisplay to whether the rule holds. A source with options is compared by how
        // many checked options match the rule values. Otherwise date, number, job position,
        // organization and employee values are compared, and the result goes to changeShowLayout,
        // which sets both isShow and isDisplay. consumer receives the layout afterwards unless a
        // branch returns early.
        try {
            // xử lý loại list
            if (!inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()){
                // số lượng option được chọn thỏa mãn
                var count = 0
                // Checked options are counted only when the rule has values; with none, count
                // stays 0.
                inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }?.forEach { option ->
                    if (displayFieldSettingEntity?.value?.listData.isNullOrEmpty()) {
                        return@forEach
                    }
                        // The check just above leaves this iteration when listData is null or
                        // empty, so the non-null assertion holds here.
                        for ((_, data) in displayFieldSettingEntity?.value?.listData!!.withIndex()) {
                            if (option.optionID == data.optionID){
                                count++
                            }
                        }
                }

                // nếu là dạng bằng
                if (displayFieldSettingEntity?.operator == "=") {
                    // điều kiện thỏa mãn là dãy id option tự chọn bằng với dãy id tham chiếu
                    val conditionShow = (
                            (count == displayFieldSettingEntity.value?.listData?.size)
                                    && (displayFieldSettingEntity.value?.listData?.size ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.filter { o -> o.isChecked }?.size ?: 0)
                            )
                    // Example: rule {A} with {A} checked shows the targets. With {A, B} checked, 1
                    // >= 2 fails and they are hidden.
                    displayFieldSettingEntity.listFieldDisplay?.forEach { entity ->
                        listFormLayout?.firstOrNull { it.inputCode == entity.inputCode }?.isShow = conditionShow
                    }
                }
                // nếu là dạng có chứa
                else if (displayFieldSettingEntity?.operator == "contains") {
                    //  nếu các item tự chọn có chứa các item trong dãy tham chiếu
                    if ((count == displayFieldSettingEntity.value?.listData?.size)
                        && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked } ?: 0) >= 1 // cần ít nhất 1 phần tử được chọn.
                    ) {
                        displayFieldSettingEntity.listFieldDisplay?.forEach { entity ->
                            listFormLayout?.firstOrNull { it.inputCode == entity.inputCode }?.isShow = true
                        }
                    } else {
                        displayFieldSettingEntity.listFieldDisplay?.forEach { entity ->
                            listFormLayout?.firstOrNull { it.inputCode == entity.inputCode }?.isShow = false
                        }

                    }
                } // tương tự với nhứng dạng khác
                else {
                    // nếu các lựa chọn không khớp hoàn toàn với dãy tham chiếu và có ít nhất 1 lựa chọn thì hiện, ngược lại thì ẩn
                    if ((count != displayFieldSettingEntity?.value?.listData?.size)
                        && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked }
                            ?: 0) >= 1
                    ) {
                        displayFieldSettingEntity?.listFieldDisplay?.forEach { entity ->
                            listFormLayout?.firstOrNull { it.inputCode == entity.inputCode }?.isShow = true
                        }
                    } else {
                        displayFieldSettingEntity?.listFieldDisplay?.forEach { entity ->
                            listFormLayout?.firstOrNull { it.inputCode == entity.inputCode }?.isShow = false
                        }
                    }

                }
                // update lại layout
                consumer((listFormLayout ?: return))
            }
            else {
                // Without an inputValue the method returns, and consumer is not called.
                if (inputConfig?.inputValue == null) return
                // xử lý loại khác
                when (inputConfig.dataType) {
                    EDataTypeProcess.Date.value,EDataTypeProcess.DateTime.value -> {
                        // Dates are parsed with the pattern dd/MM/yyyy. The ordered operators
                        // compare their times, counting an unparsable value as 0.
                        val selectValue = (inputConfig.inputValue?.valueInput).toString().toDate(
                            "dd/MM/yyyy")
                        val compareValueFrom = (displayFieldSettingEntity?.value?.fromValue).toString().toDate(
                            "dd/MM/yyyy")
                        val compareValueTo = (displayFieldSettingEntity?.value?.toValue).toString().toDate(
                            "dd/MM/yyyy")
                        // xử lý các dạng điều kiện của field
                        when {
                            displayFieldSettingEntity?.operator == "=" || displayFieldSettingEntity?.operator == "contains" -> {
                                // thoả mãn tương đương với tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom==selectValue)
                            }
                            displayFieldSettingEntity?.operator == "<>" -> {
                                // thoả mãn khác tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom!=selectValue)
                            }

                            displayFieldSettingEntity?.operator ==  ">" -> {
                                // giá trị tự chọn lớn hơn giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(((compareValueFrom.toDateTime()?.time ?: 0L)) < ((selectValue.toDateTime()?.time ?: 0L))))
                            }

                            displayFieldSettingEntity?.operator ==   ">="-> {
                                // giá trị tự chọn lớn hơn bằng giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,((compareValueFrom.toDateTime()?.time ?: 0L) < (selectValue.toDateTime()?.time ?: 0L)) || (compareValueFrom.toDateTime()?.time ?: 0L) ==(selectValue.toDateTime()?.time ?: 0L))
                            }

                            displayFieldSettingEntity?.operator ==  "<"-> {
                                // giá trị tự chọn bé hơn giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(((compareValueFrom.toDateTime()?.time ?: 0L)) > ((selectValue.toDateTime()?.time ?: 0L))))
                            }

                            displayFieldSettingEntity?.operator ==   "<="-> {
                                // giá trị tự chọn bé hơn bằng giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(((compareValueFrom.toDateTime()?.time ?: 0L)) > ((selectValue.toDateTime()?.time ?: 0L))) || (compareValueFrom.toDateTime()?.time ?: 0L) ==(selectValue.toDateTime()?.time ?: 0L))
                            }

                            else -> {
                                // The range case shows the targets only when the value lies
                                // strictly after toValue and before fromValue.
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,((selectValue.toDateTime()?.time ?: 0L) > (compareValueTo.toDateTime()?.time ?: 0L)) && (selectValue.toDateTime()?.time ?: 0L) < (compareValueFrom.toDateTime()?.time ?: 0L))
                            }
                        }
                    }
                    EDataTypeProcess.Number.value,EDataTypeProcess.Decimal.value -> {
                        // A null or non-numeric valueInput or fromValue throws while parsing; the
                        // outer catch reports it, and consumer is not called. toValue is parsed
                        // only in the range case.
                        val selectValue = (inputConfig.inputValue?.valueInput).toString().toDouble()
                        val compareValueFrom = (displayFieldSettingEntity?.value?.fromValue).toString().toDouble()
                        val compareValueTo by lazy { (displayFieldSettingEntity?.value?.toValue).toString().toDouble() }
                        when {
                            displayFieldSettingEntity?.operator == "=" || displayFieldSettingEntity?.operator == "contains" -> {
                                // thoả mãn tương đương với tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom==selectValue)
                            }
                            displayFieldSettingEntity?.operator == "<>" -> {
                                // thoả mãn khác tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom!=selectValue)
                            }

                            displayFieldSettingEntity?.operator ==  ">" -> {
                                // giá trị tự chọn lớn hơn giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom <  selectValue)
                            }

                            displayFieldSettingEntity?.operator ==   ">="-> {
                                // giá trị tự chọn lớn hơn bằng giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(compareValueFrom <  selectValue) || compareValueFrom ==  selectValue)
                            }

                            displayFieldSettingEntity?.operator ==  "<"-> {
                                // giá trị tự chọn bé hơn giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,compareValueFrom >  selectValue)
                            }

                            displayFieldSettingEntity?.operator ==   "<="-> {
                                // giá trị tự chọn bé hơn bằng giá trị tham chiếu
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(compareValueFrom >  selectValue) || compareValueFrom ==  selectValue)
                            }

                            else -> {
                                // Example: toValue 2, fromValue 10 and value 5 give 5 > 2 and 5 <
                                // 10, so the targets are shown. Value 10 hides them.
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(selectValue > compareValueTo) && selectValue <  compareValueFrom)
                            }
                        }
                    }
                    EDataTypeProcess.JobPosition.value -> {
                        // A null listData or an empty parsed selection returns without calling
                        // consumer.
                        if (inputConfig.inputValue?.listData == null ) return
                        val temp: ArrayList<JobPositionEntity> = inputConfig.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(it, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)
                        } ?: arrayListOf()
                        if (temp.isEmpty() == true) return
                        var countJobPositionID = 0
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (temp.firstOrNull { j -> j.jobPositionID == it.jobPositionID } != null) countJobPositionID++
                        }
                        when {
                            displayFieldSettingEntity?.operator == "=" -> {
                                // Shows the targets when every rule job position is selected and
                                // the selection has the same size. Example: rule {p1, p2} with
                                // {p1, p2} selected shows them; {p1} gives 1 != 2 and hides them.
                                val conditionShow = ((displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countJobPositionID == displayFieldSettingEntity.value?.listData?.size) && displayFieldSettingEntity.value?.listData?.size == temp.size)
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,conditionShow)
                            }
                            displayFieldSettingEntity?.operator == "contains" -> {
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countJobPositionID == displayFieldSettingEntity.value?.listData?.size) && temp.isNotEmpty())
                            }

                            else -> {
                                // Shows the targets when the rule positions are not all matched
                                // and the rule and selection sizes differ. Example: rule {p1, p2}
                                // with {p3} selected gives count 0 and sizes 2 and 1, so the
                                // targets are shown.
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,!((displayFieldSettingEntity?.value != null && displayFieldSettingEntity?.value?.listData != null && countJobPositionID == displayFieldSettingEntity?.value?.listData?.size)) && displayFieldSettingEntity?.value?.listData?.size != temp.size)
                            }
                        }
                    }
                    // Same tests as for job positions, counted by organizationUnitID.
                    EDataTypeProcess.Organization.value -> {
                        if (inputConfig.inputValue?.listData == null ) return
                        val temp: ArrayList<OrganizationEntity> = inputConfig.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<OrganizationEntity>(it, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type)
                        } ?: arrayListOf()
                        if (temp.isEmpty() == true) return
                        var countOrganization = 0
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (temp.firstOrNull { j -> j.organizationUnitID == it.organizationUnitID } != null) countOrganization++
                        }
                        when {
                            displayFieldSettingEntity?.operator == "=" -> {
                                val conditionShow = ((displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countOrganization == displayFieldSettingEntity.value?.listData?.size) && displayFieldSettingEntity.value?.listData?.size == temp.size)
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,conditionShow)
                            }
                            displayFieldSettingEntity?.operator == "contains" -> {
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countOrganization == displayFieldSettingEntity.value?.listData?.size) && temp.size >= 1)
                            }

                            else -> {
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,!((displayFieldSettingEntity?.value != null && displayFieldSettingEntity?.value?.listData != null && countOrganization == displayFieldSettingEntity?.value?.listData?.size)) && displayFieldSettingEntity?.value?.listData?.size != temp.size)
                            }
                        }
                    }
                    // Same tests again, counted by userID.
                    EDataTypeProcess.Employee.value -> {
                        if (inputConfig.inputValue?.listData == null ) return
                        val temp: ArrayList<ProcessEmployee> = inputConfig.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(it, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                        } ?: arrayListOf()
                        if (temp.isEmpty() == true) return
                        var countEmployee = 0
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (temp.firstOrNull { j -> j.userID == it.userID } != null) countEmployee++
                        }
                        when {
                            displayFieldSettingEntity?.operator == "=" -> {
                                val conditionShow = ((displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countEmployee == displayFieldSettingEntity.value?.listData?.size) && displayFieldSettingEntity.value?.listData?.size == temp.size)
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,conditionShow)
                            }
                            displayFieldSettingEntity?.operator == "contains" -> {
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,(displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && countEmployee == displayFieldSettingEntity.value?.listData?.size) && temp.size >= 1 )
                            }
                            else -> {
                                changeShowLayout(displayFieldSettingEntity,listFormLayout,!((displayFieldSettingEntity?.value != null && displayFieldSettingEntity?.value?.listData != null && countEmployee == displayFieldSettingEntity?.value?.listData?.size)) && displayFieldSettingEntity?.value?.listData?.size != temp.size)
                            }
                        }
                    }
                }
                // update lại layout
                consumer((listFormLayout ?: return))
            }

        }catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Reassigns the execution. The consumer runs on success, and the dialog is hidden in onFinish
     * and also in onFail.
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
     * Moves the execution back to the previous step. People involved come from the listMember of
     * the last form entry. Option-based inputs get their inputValue rebuilt from their checked
     * options, as in completeProcess. Inputs with an inputCode are then sent in a processExecution
     * request with actionType MovePrevious, status 1 and state 2. Any successful reply ends in
     * onSuccessSave; connect-result details are not read.
     */
    override fun returnProcess(
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            val listProcessEmployee = ArrayList<ProcessEmployee>()
            // Only the last entry of listFormLayout supplies people; when it has no listMember,
            // the list is empty. Each person's email is sent as userName, and no state is set on
            // these entries.
            listFormLayout?.lastOrNull()?.listMember?.forEach {
                listProcessEmployee.add(
                    ProcessEmployee(
                        userID = it.userID,
                        fullName = it.fullName,
                        userName = it.email,
                        stepID = listFormLayout.firstOrNull()?.processStepID,
                        roleType = 2,
                        rowStatus = 2,
                        employeeUserType = "Ng\u00c6\u00b0\u00e1\u00bb\u009di li\u00c3\u00aan quan",
                        officeEmail = it.officeEmail,
                    )
                )
            }
            // An input is rebuilt only when at least one of its options is checked; inputs with no
            // checked option keep their existing inputValue.
            listFormLayout?.forEach { item ->
                val hasValidOptions: Boolean =
                    item.dataTypeSetting?.listOption?.any { option -> option.isChecked } == true
                if (hasValidOptions) {
                    item.inputValue = InputValue()
                    val isValueSelect: Boolean =
                        item.dataType == EDataTypeProcess.ValueSelect.value
                    // Non-ValueSelect inputs send all options with state 2; ValueSelect inputs
                    // send only the checked ones.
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
                    val isMultipleSelect: Boolean =
                        item.dataTypeSetting?.displayValueSelectType == 2
                    // With displayValueSelectType 2, the full option list is also copied into
                    // listDataConfig.
                    if (isMultipleSelect) {
                        item.inputValue?.listDataConfig = arrayListOf()
                        item.dataTypeSetting?.listOption?.let {
                            item.inputValue?.listDataConfig?.addAll(it)
                        }
                    }
                }
            }
            // Only inputs with an inputCode are sent, each rebuilt from its name, type and code
            // plus the form's own inputValue object.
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
            model?.async(
                this,
                this.apiService.processExecution(
                    ParamAddProcess(
                        actionType = ActionExecutionEnum.MovePrevious.value,
                        data = inputConfigSubmit,
                        ListPeopleInvolvedChange = listProcessEmployee,
                        processExecutionTitle = mData?.processExecution?.processExecutionTitle,
                        processGroupID = mData?.processExecution?.processGroupID,
                        listActionData = listActionData,
                        processGroupName = mData?.processExecution?.processGroupName,
                        processName = mData?.processExecution?.processName,
                        processVersionID = mData?.processExecution?.processVersionID,
                        state = 2,
                        status = 1,
                        createdDate = mData?.processExecution?.createdDate,
                        creatorEmail = mData?.processExecution?.creatorEmail,
                        creatorID = mData?.processExecution?.creatorID,
                        creatorJobPositionID = mData?.processExecution?.creatorJobPositionID,
                        creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                        creatorName = mData?.processExecution?.creatorName,
                        creatorOrgID = mData?.processExecution?.creatorOrgID,
                        creatorOrgName = mData?.processExecution?.creatorOrgName,
                        deadlineDate = mData?.processExecution?.deadlineDate,
                        listStepExecution = mData?.stepExecution,
                        processExecutionCode = mData?.processExecution?.processExecutionCode,
                        processExecutionID = mData?.processExecution?.processExecutionID,
                        publishDate = mData?.processExecution?.publishDate
                    )
                ),
                object : ICallbackResponse<DetailProcessResponse> {
                    // The reply's content is not examined; any success is shown as a plain save.
                    override fun onSuccess(response: DetailProcessResponse?) {
                        view.onSuccessSave()
                    }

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
            MISACommon.handleException(e)
        }
    }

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
        // The relaters are built directly from listEmployee, each keeping its own state and
        // isRemove, with no getListMember comparison. Option inputs are refreshed from their
        // checked options, with listDataSelectTable copied into data. The request's data holds the
        // form inputs in form order, while recentData also holds the stored hidden inputs of
        // mData. Draft and non-draft sends differ in title, currentStep, editVersion, runType and
        // state.
        try {
            val listNewRelater = ArrayList<ProcessEmployee>()

            listEmployee.forEach {
                listNewRelater.add(
                    ProcessEmployee(
                        userID = it.userID,
                        processStepID = listFormLayout?.firstOrNull()?.processStepID,
                        officeEmail = it.officeEmail,
                        employeeUserType = AMISApplication.mInstance.getString(R.string.relater),
                        fullName = it.fullName,
                        email = it.email,
                        state = it.state,
                        isRemove = it.isRemove,
                        roleType = 2
                    )
                )
            }

            listFormLayout?.let {
                listFormLayout.forEach {
                    val isSelectedItem =
                        it.dataTypeSetting?.listOption?.any { item -> item.isChecked } ?: false
                    if (isSelectedItem) {
                        it.inputValue = InputValue()
                        // ValueSelect inputs keep only the checked options, copied into a new
                        // list; every other type keeps all options and marks each with state 2. In
                        // both cases each option's data is set from its listDataSelectTable.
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
                        // With displayValueSelectType 2, the full option list is also copied into
                        // listDataConfig.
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
                // When both the title and processName are null, an empty template is passed, so
                // the result depends only on buildTextTitleAfterMapData.
                title = (titleSubmit ?: "").buildTextTitleAfterMapData(
                    mData?.processExecution?.processName,
                    listFormLayout,
                    false
                )
            } else {
                // A draft title is "<p>", then the mapped title converted to HTML and passed
                // through buildTextPushApiDetail, then " &nbsp;</p>". The mapped title is computed
                // twice; the first result is only written to the log.
                title = StringBuilder().apply {
                    append("<p>")
                    mData?.processExecution?.processExecutionTitle?.let {
                        val textResult = it.buildTextTitleAfterMapData(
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
                        val textResult = it.buildTextTitleAfterMapData(
                            mData?.processExecution?.processName,
                            listFormLayout,
                            false
                        )

                        textResult?.toHtml()?.let {
                            append(
                                it.buildTextPushApiDetail(
                                    mData?.processExecution?.processName,
                                    listFormLayout
                                )
                            )
                        }
                    }

                    append(" &nbsp;</p>")
                }.toString()
            }

            // listData becomes recentData: every form input with an inputCode, rebuilt together
            // with its isDisplay.
            val listData: ArrayList<InputConfig> = ArrayList()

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

            // Example: form inputs {A, B} and stored inputs {B shown, C hidden, D shown} give
            // listData {A, B, C}. Only hidden stored inputs missing from the form are added.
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

            // listInputConfigParam follows form order and holds the same objects as listData, with
            // isRecentData and processStepID copied from the form. Form inputs without an
            // inputCode have no match and are left out.
            val listInputConfigParam: ArrayList<InputConfig> = ArrayList()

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
            // firstNextStep is null, ends up with isDisplay null. That includes the hidden
            // inputs added above.
            listData.forEach {
                val isDisplay = firstNextStep?.nextStepData?.firstOrNull()?.stepInputConfig?.current?.firstOrNull { e -> e.inputCode == it.inputCode }?.isDisplay
                it.isDisplay = isDisplay
            }

            // currentStep and editVersion are 100 for a non-draft and 1 for a draft. runType RUN
            // and state 1 are sent only for a non-draft. ignorePostToNewsfeed is sent as true or
            // left null.
            model?.async(
                this,
                apiService.processExecution(
                    ParamAddProcess(
                        currentStep = if (status != ActionExecutionEnum.Draft.value) 100 else 1,
                        runType = if (status != ActionExecutionEnum.Draft.value) ERunType.RUN.value else null,
                        recentData = listData,
                        data = listInputConfigParam,
                        ListPeopleInvolvedChange = listNewRelater,
                        processExecutionTitle = title,
                        processGroupID = mData?.processExecution?.processGroupID,
                        listActionData = listActionData,
                        processGroupName = mData?.processExecution?.processGroupName,
                        processName = mData?.processExecution?.processName,
                        processStepID = mData?.processStepVersion?.firstOrNull()?.processStepID,
                        processVersionID = mData?.processExecution?.processVersionID,
                        status = 2,
                        nextStepStatus = 0,
                        state = if (status != ActionExecutionEnum.Draft.value) 1 else null,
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
                        finishedDate = mData?.processExecution?.finishedDate,
                        listStepExecution = mData?.processExecution?.listStepExecution,
                        listStepVersion = mData?.processExecution?.listStepVersion,
                        modifiedBy = mData?.processExecution?.modifiedBy,
                        modifiedDate = mData?.processExecution?.modifiedDate,
                        publishDate = mData?.processExecution?.publishDate,
                        tenantID = mData?.processExecution?.tenantID,
                        ListDataSendMailTrigger = ProcessCommon.processTriggerEmail(
                            this.triggerSendMailModel,
                            listActionData
                        ),
                        ignorePostToNewsfeed = if (ignorePostToNewsfeed) true else null
                    )
                ),

                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // Any success detail goes to onSuccessNewFeed, with the system-error details
                    // passed alongside. Otherwise the first detail's subCode decides:
                    // AppIsNotInstall or NotPermision means no permission, ErrorSystem means a
                    // system error, and anything else is a plain save. An empty detail list is
                    // also a plain save.
                    override fun onSuccess(result: DetailProcessResponse?) {
                        val connectResultInfo = result?.processExecution?.connectResultInfo?.detail
                        if (!connectResultInfo.isNullOrEmpty()) {
                            val filteredSuccess =
                                connectResultInfo.filterTo(ArrayList<Detail>()) { it.subCode == SubCodeEnum.Success.value }
                            val filteredFail =
                                connectResultInfo.filterTo(ArrayList<Detail>()) { it.subCode == SubCodeEnum.ErrorSystem.value }
                            if (filteredSuccess.isNotEmpty()) {
                                view.onSuccessNewFeed(filteredSuccess, filteredFail)
                            } else {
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

                    // Only the exact text "502-700" reports a newsfeed system error; null or any
                    // other text shows the generic error.
                    override fun onFailSystemMessage(error: String?) {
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
            MISACommon.handleException(ex)
        }
    }

    /**
     * Sends the current step with the given status, which is compared with action values to decide
     * whether suggested executors go out. It builds the relaters from getListMember, refreshes
     * option inputs from their checked options, rebuilds the column headers of table inputs and
     * appends stored inputs missing from the form. It then sets isDisplay from the next-step reply
     * and the HIDE rules, and posts a processExecution request for the cached user's active step.
     * The reply is routed like saveProcessSend's.
     */
    override fun sendProcessByActionType(ignorePostToNewsfeed: Boolean,
                                         listEmployee: ArrayList<ProcessEmployee>,
                                         listFormLayout: ArrayList<InputConfig>?,
                                         status: Int?,
                                         listActionData: ArrayList<ListActionData>?,
                                         tableListData: ArrayList<JsonObject>?) {
        try {
            var list = ArrayList<ProcessEmployee>()
            // Only the first entry per userID is kept. Each relater gets the first form input's
            // processStepID, the relater label and roleType 2.
            getListMember(listEmployee).forEach() { item ->
                if (list.find { it.userID == item.userID } == null) {
                    list.add(ProcessEmployee(item.userID,
                            officeEmail = item.officeEmail,
                            email = item.email,
                            fullName = item.fullName,
                            processStepID = listFormLayout?.firstOrNull()?.processStepID,
                            state = item.state,
                            roleType = 2,
                            employeeUserType = AMISApplication.mInstance.getString(
                                    R.string.relater
                            )
                    ))
                }
            }
            // An input is rebuilt only when one of its options is checked. ValueSelect inputs then
            // send the checked options, and other types send all options with state 2.
            listFormLayout?.forEach { inputConfig ->
                if (inputConfig.dataTypeSetting?.listOption?.any { it.isChecked } == true) {
                    inputConfig.inputValue = InputValue()
                    if (inputConfig.dataType == EDataTypeProcess.ValueSelect.value) {
                        inputConfig.inputValue?.listData = inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }
                    } else {
                        val list = inputConfig.dataTypeSetting?.listOption
                        list?.forEach { item ->
                            item.state = 2
                        }
                        inputConfig.inputValue?.listData = list
                    }
                    inputConfig.inputValue?.inputConfigSelect = inputConfig.dataTypeSetting?.typeSelect
                    inputConfig.inputValue?.typeShowValueSelect = inputConfig.dataTypeSetting?.displayValueSelectType
                    // With displayValueSelectType 2, the full option list is also copied into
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
            listFormLayout?.filter { it.inputCode != null }?.forEach { inputConfig ->
                val item = InputConfig(
                    dataType = inputConfig.dataType,
                    inputCode = inputConfig.inputCode,
                    inputName = inputConfig.inputName,
                    inputValue = inputConfig.inputValue,
                    isDisplay = inputConfig.isDisplay

                )
                // When the current input is a table, the headers of every table input in the
                // layout are rebuilt, not just this one's. item was built from the input's earlier
                // inputValue reference, so when a table had none, the new InputValue created below
                // is not the one item holds.
                if (inputConfig.dataType == EDataTypeProcess.Table.value) {
                    var listInput = listFormLayout?.filter { it.dataType == EDataTypeProcess.Table.value }
                    listInput?.forEach() { inputConfig ->
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                        }
                        val headerList = arrayListOf<Header>()
                        inputConfig.dataTypeSetting?.listOption?.forEach { option ->
                            val head = Header()
                            // Each header mirrors one option. Its fieldName is "Header/" plus the
                            // optionID, the same key the validate methods read from table rows;
                            // its caption is the option name; and it is visible, selected and
                            // editable.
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
                            // Value-select columns carry their choices as plain Options holding
                            // only ID, name and sort order.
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

            // Stored inputs from mData whose inputCode is not yet in listGetData are appended with
            // their stored value. A stored table input triggers the same header rebuild on the
            // form's table inputs.
            mData?.processExecution?.data?.forEach { item ->
                val listFind = listGetData.isNotEmpty() && listGetData.any { inputConfig -> inputConfig.inputCode == item.inputCode }
                if (!listFind) {
                    val input = InputConfig(
                        dataType = item.dataType,
                        inputCode = item.inputCode,
                        inputName = item.inputName,
                        inputValue = item.inputValue
                    )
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
                // Each input named in the first next step's current config is marked displayed.
                // After each such input, the whole displayFieldSetting list is scanned again, so
                // the HIDE rules run once per listed input, with the same outcome each time.
                listGetData.find { inputConfig ->
                    inputConfig.inputCode == it.inputCode
                }?.isDisplay = true
                if (mData?.processVersion != null && mData?.processVersion?.displayFieldSetting != null && mData?.processVersion?.displayFieldSetting?.any() == true) {
                    mData?.processVersion?.displayFieldSetting?.forEach { item ->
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
                                    // Example: a rule with values {A, B} and a selection {B, A}
                                    // give matching sizes and 2 matches, so every field in the
                                    // rule's listFieldDisplay gets isDisplay false. A selection
                                    // {A} differs in size and changes nothing.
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

            // Same pass for the previous-step config. An input already hidden by a rule is set
            // displayed again here, then hidden again while its rule still matches.
            responseNextStep?.nextStepData?.firstOrNull()?.stepInputConfig?.previous?.forEach {
                listGetData.find { inputConfig ->
                    inputConfig.inputCode == it.inputCode
                }?.isDisplay = true
                if (mData?.processVersion != null && mData?.processVersion?.displayFieldSetting != null && mData?.processVersion?.displayFieldSetting?.any() == true) {
                    mData?.processVersion?.displayFieldSetting?.forEach { item ->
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

            // When no input was built, the stored data of mData is sent instead.
            val data =  if(listGetData.isEmpty()) mData?.processExecution?.data else listGetData

            val deadlineDate = mData?.processExecution?.deadlineDate

            val stepExecution = mData?.stepExecution

            // EndProcess is sent only when the first action data has EndProcess set to true;
            // otherwise the step is forced on.
            var nextStepStatus = if (listActionData?.firstOrNull()?.EndProcess == true) NextStepStatusEnum.EndProcess.value else NextStepStatusEnum.Force.value
            val processCode = mData?.processExecution?.processExecutionCode

            val processID = mData?.processExecution?.processExecutionID

            // This value is the execution title; name below holds the process name.
            val processName = mData?.processExecution?.processExecutionTitle

            val processGroupId = mData?.processExecution?.processGroupID

            val processGroupName = mData?.processExecution?.processGroupName
            val name = mData?.processExecution?.processName

            val processVersionID = mData?.processExecution?.processVersionID

            val publishDate = mData?.processExecution?.publishDate
            // Prefers the active step executed by the cached user and falls back to any active
            // step. Example: s1 active for another user and s2 active for the cached user give s2.
            // sortOrder below is chosen the same way.
            val processStepID = mData?.stepExecution?.find { it.executorID == AppPreferences.getCacheUser()?.userID && it.isActive == true }?.processStepID ?: mData?.stepExecution?.find { it.isActive == true }?.processStepID
            val sortOrder = mData?.stepExecution?.find { it.executorID == AppPreferences.getCacheUser()?.userID && it.isActive == true }?.sortOrder ?: mData?.stepExecution?.find { it.isActive == true }?.sortOrder

            val triggerSendEmail = ProcessCommon.processTriggerEmail(triggerSendMailModel, listActionData)
            // The first arguments are positional, so their meaning follows the parameter order of
            // ParamAddProcess; reordering that constructor changes what is sent here.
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
                recentData = listGetData,
                deadlineDate = deadlineDate,
                listStepExecution = stepExecution,
                listSuggestExecutor = if (!arrayListOf(ActionExecutionEnum.MoveNext.value, ActionExecutionEnum.Approved.value).contains(status) || listSuggestExecutor.isEmpty()) null else listSuggestExecutor,
                processExecutionCode = processCode,
                processExecutionID = processID,
                publishDate = publishDate,
                ListDataSendMailTrigger = triggerSendEmail,
                ignorePostToNewsfeed = if (ignorePostToNewsfeed) true else null

            )
            model?.async(this, apiService.processExecution(param), object : ICallbackResponse<DetailProcessResponse> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                // Same routing as in saveProcessSend: any success detail goes to onSuccessNewFeed,
                // and otherwise the first subCode selects no permission, a system error or a plain
                // save.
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

                // Only the exact text "502-700" reports a newsfeed system error; anything else
                // shows the generic error.
                override fun onFailSystemMessage(systemMessage: String?) {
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
            MISACommon.handleException(ex)
        }
    }


    /**
     * Updates a child comment as the cached user. processCommentId becomes commentID, and
     * commentID is sent as the item's id, together with the given comment type.
     * UpdateChildCommentCallback handles the reply. A failure while building the request passes
     * null to successConsumer.
     */
    override fun updateChildComment(
        processCommentId: String?,
        listAttachment: ArrayList<ProcessCommentAttachment>?,
        listTagUser: ArrayList<TagUser>?,
        commentID: String?,
        commentType: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: (status: Boolean?) -> Unit
    ) {
        try {

            val processCommentParam = ProcessComment(
                userID = AppPreferences.cacheUser.userID,
                fullName = AppPreferences.cacheUser.fullName,
                commentAttachments = listAttachment,
                listTagUsers = listTagUser,
                commentID = processCommentId,
                body = CommentContent,
                processExecutionID = processExecutionID,
                commentType = commentType,
                id = commentID
            )

            // If model returns null, the update is skipped and successConsumer is never
            // called.
            model?.async(
                this,
                apiService.updateProcessChildComment(processCommentParam),
                UpdateChildCommentCallback(successConsumer))

        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer(null)

        }

    }

    /**
     * Works like updateChildComment, but sends to the top-level comment endpoint and is handled by
     * UpdateCommentCallback.
     */
    override fun updateComment(
        processCommentId: String?,
        listAttachment: ArrayList<ProcessCommentAttachment>?,
        listTagUser: ArrayList<TagUser>?,
        commentID: String?,
        commentType: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: (status: Boolean?) -> Unit
    ) {
        try {

            val processCommentParam = ProcessComment(
                userID = AppPreferences.cacheUser.userID,
                fullName = AppPreferences.cacheUser.fullName,
                commentAttachments = listAttachment,
                listTagUsers = listTagUser,
                commentID = processCommentId,
                body = CommentContent,
                processExecutionID = processExecutionID,
                commentType = commentType,
                id = commentID,
            )

            model?.async(
                this,
                apiService.updateProcessComment(processCommentParam),
                UpdateCommentCallback(successConsumer))

        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer(null)

        }
    }

    /**
     * Uploads one file as a multipart part. A null fileModel or file passes null to
     * successConsumer at once. The part name is "file" plus a random UUID, and the file name falls
     * back from fileName to bucketName to a random UUID.
     */
    override fun uploadFile(
        fileModel: FileModel?,
        successConsumer: (data: DataUploadFileEntity?) -> Unit
    ) {
        try {
            val requestFile: RequestBody =
                (fileModel?.file ?: return successConsumer(null)).asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val body: MultipartBody.Part =
                MultipartBody.Part.createFormData(
                    "file${UUID.randomUUID()}",
                    fileModel.fileName ?: fileModel.bucketName ?: UUID.randomUUID().toString(), requestFile
                )
            // If model returns null, nothing is sent and successConsumer is never called.
            model?.async(
                this,
                apiService.uploadFileProcessActivity(body),
                UploadFileCallback(successConsumer))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer(null)
        }
    }

    // Checks the process input configs before completion and builds the input list for the next-step call.
    override fun validateCompleteProcess(
        listFormLayout: ArrayList<InputConfig>?,
        context: Context
    ): Boolean {
        // Every required input, meaning one whose isRequired passes isBoolean(), is checked in
        // form order; the first failure shows a message and returns false. After all checks pass,
        // each form input with an inputCode is normalized by mapDataSend, stored inputs missing
        // from the form are added as not required, and getNextStep is called for the active step.
        // A true result only means the request was started; its reply reaches the view through
        // onSuccessNexStep.
        listFormLayout?.filter { it.isRequired?.isBoolean() == true }?.forEach {
            when (it.dataType) {
                EDataTypeProcess.ValueSelect.value,
                EDataTypeProcess.Checkbox.value,
                EDataTypeProcess.MultipleSelect.value -> {
                    // Select, checkbox and multiple-select inputs need at least one checked
                    // option.
                    val number = it.dataTypeSetting?.listOption?.filter { op -> op.isChecked }
                    if (number.isNullOrEmpty()) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                it.inputConfigName
                            )
                        )
                        return false
                    }
                }

                EDataTypeProcess.SubTasks.value -> {
                    // Every sub-task must be checked. When there is no option list, both counts
                    // are null and the input passes.
                    val listSelected = it.dataTypeSetting?.listOption?.count { op -> op.isChecked }
                    val listOption = it.dataTypeSetting?.listOption?.size
                    if (listSelected != listOption) {
                        view.showMessage(
                            context.getString(R.string.validate_sub_task_process)
                        )
                        return false
                    }
                }

                EDataTypeProcess.Table.value -> {
                    // Table rows are parsed as JsonObject; no rows at all fails at once.
                    val list: ArrayList<JsonObject>? =
                        MISACommon.convertJsonToList(
                            it.inputValue?.listData?.toJson() ?: "",
                            object : TypeToken<ArrayList<JsonObject>>() {}.type
                        )
                    if (list.isNullOrEmpty()) {
                        view.showMessage(
                            context.getString(R.string.validate_profile_input, it.inputConfigName)
                        )
                        return false
                    } else {
                        // For each required column, the first row holding that key is taken. A
                        // found row prints as a JSON object, so only a column present in no row
                        // gives "null" and fails.
                        it.dataTypeSetting?.listOption?.filter { op ->
                            op.isRequired == true
                        }?.forEach { e ->
                            val item = list.firstOrNull { jsonObject ->
                                jsonObject.get(
                                    "Header/${e.optionID}"
                                ) != null
                            }
                            if (listOf("null", "").contains(item.toString())) {
                                view.showMessage(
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
                        view.showMessage(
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
                    // Selection-type inputs only need a non-null listData; an empty list passes.
                    if (it.inputValue?.listData == null) {
                        view.showMessage(
                            context.getString(R.string.validate_profile_input, it.inputConfigName)
                        )
                        return false
                    }
                }

                else -> {
                    // Every other type needs a valueInput whose text is not empty.
                    if (it.inputValue?.valueInput == null ||
                        it.inputValue?.valueInput.toString().isEmpty()
                    ) {
                        view.showMessage(
                            context.getString(R.string.validate_profile_input, it.inputConfigName)
                        )
                        return false
                    }
                }
            }
        }

        // mapDataSend rewrites listData on the caller's inputs, so afterwards the form layout
        // itself holds the typed lists.
        val listInput = arrayListOf<InputConfig>()
        listFormLayout
            ?.filter { it.inputCode != null }
            ?.forEach {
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

        // Stored inputs from mData that are not on the form are sent too, marked not required, so
        // the next-step check sees all the execution data.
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

        // The first step execution marked active selects the step version by processStepID; that
        // version's sortOrder is sent as currentStep.
        val stepActive = mData?.stepExecution?.firstOrNull { item -> item.isActive == true }
        val executionStepVersion = mData?.processStepVersion?.firstOrNull { item ->
            item.processStepID == stepActive?.processStepID
        }

        // Any error while starting the request is reported, and validation still returns true.
        try {
            getNextStep(
                ParamGetNextStep(
                    actionType = ActionExecutionEnum.Complete.value,
                    currentStep = executionStepVersion?.sortOrder,
                    processExecutionID = mData?.processExecution?.processExecutionID,
                    processStepVersionID = executionStepVersion?.processStepVersionID,
                    processVersionID = executionStepVersion?.processVersionID,
                    inputData = listInput
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return true
    }
    /**
     * For Rejected and MovePrevious, the required-input checks are skipped entirely; every other
     * action runs the same checks as validateCompleteProcess. The submit list is then built with
     * isDisplay kept, stored inputs missing from the form are added, and getBackStep is called
     * with this action type for the active step.
     */
    override fun validateReturnByActionType(
        listFormLayout: ArrayList<InputConfig>?,
        actionType: Int?,
        context: Context
    ): Boolean {
        if (actionType !in listOf(
                ActionExecutionEnum.Rejected.value,
                ActionExecutionEnum.MovePrevious.value
            )
        ) {
            listFormLayout?.filter { it.isRequired?.isBoolean() == true }?.forEach {
                when (it.dataType) {
                    EDataTypeProcess.ValueSelect.value, EDataTypeProcess.Checkbox.value, EDataTypeProcess.MultipleSelect.value, EDataTypeProcess.ValueSelect.value -> {
                        if (it.dataTypeSetting?.listOption?.filter { item -> item.isChecked }
                                .isNullOrEmpty()) {
                            view.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    it.inputConfigName
                                )
                            )
                            return false
                        }
                    }

                    EDataTypeProcess.Table.value -> {
                        val listTable =
                            MISACommon.convertJsonToList<JsonObject>(
                                it.inputValue?.listData?.toJson() ?: "",
                                object : TypeToken<ArrayList<JsonObject>>() {}.type
                            )
                        if (listTable.isNullOrEmpty()) {
                            view.showMessage(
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
                                // The first row holding the column key is taken. Only when no row
                                // holds it does the text become "null", and validation fails.
                                val item = listTable.firstOrNull { i ->
                                    i["Header/${option.optionID}"] != null
                                }
                                if (listValue.contains(item.toString())) {
                                    view.showMessage(
                                        context.getString(
                                            R.string.validate_profile_input,
                                            it.inputConfigName
                                        )
                                    )
                                    return false
                                }
                            }

                            if (it.inputValue?.listData == null) {
                                view.showMessage(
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
                        // Every sub-task must be checked. With no option list, both sides are null
                        // and the input passes.
                        if (it.dataTypeSetting?.listOption?.count() { item -> item.isChecked } != it.dataTypeSetting?.listOption?.size) {
                            view.showMessage(context.getString(R.string.validate_sub_task_process))
                            return false
                        }
                    }

                    EDataTypeProcess.Employee.value, EDataTypeProcess.Organization.value, EDataTypeProcess.Email.value, EDataTypeProcess.JobPosition.value, EDataTypeProcess.UploadFile.value, EDataTypeProcess.LoadFile.value -> {
                        if (it.inputValue?.listData == null) {
                            view.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    it.inputConfigName
                                )
                            )
                            return false
                        }
                    }

                    else -> {
                        if (it.inputValue?.valueInput == null || it.inputValue?.valueInput.toString()
                                .isEmpty()
                        ) {
                            view.showMessage(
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
        // mapDataSend normalizes each form input in place while its copy is built.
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
        // Stored inputs from mData whose code is not on the form are added with their stored
        // value.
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

        // The step version is chosen from the first active step execution. Its sortOrder and
        // version IDs go to getBackStep together with the action type.
        val stepExecutionActive =
            mData?.stepExecution?.firstOrNull { it.isActive == true }
        val processStepVersion =
            mData?.processStepVersion?.firstOrNull { it.processStepID == stepExecutionActive?.processStepID }
        try {
            getBackStep(
                ParamGetNextStep(
                    actionType = actionType,
                    currentStep = processStepVersion?.sortOrder,
                    processExecutionID = mData?.processExecution?.processExecutionID,
                    processStepVersionID = processStepVersion?.processStepVersionID,
                    processVersionID = processStepVersion?.processVersionID,
                    inputData = listFormLayoutSubmit
                )
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

        return true
    }
    /**
     * Runs the same required-input checks as the other validators, except that table columns whose
     * control is AutoIncrement do not need values. It then builds the input list, adds stored
     * inputs missing from the form, picks the current step and calls getNextStep for the given
     * action. A true result means the request was started.
     */
    override fun validateSendByAction(
        listFormLayout: ArrayList<InputConfig>?,
        actionType: Int?,
        context: Context
    ): Boolean {

        listFormLayout?.filter { item -> item.isRequired?.isBoolean() == true }
            ?.forEach { dataTypeSettingWhenSubmit ->
                when (dataTypeSettingWhenSubmit.dataType) {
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
                        // AutoIncrement columns are left out of the required-column check.
                        dataTypeSettingWhenSubmit.dataTypeSetting?.listOption?.filter { it.isRequired == true && it.controlType != EDataTypeProcess.AutoIncrement.value }
                            ?.forEach {
                                val stringsErr = arrayListOf("null", "")
                                val checkValueData =
                                    listDataTable.firstOrNull { item -> item["Header/" + it.optionID] != null }
                                // A column present in no row prints as "null" and fails
                                // validation.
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
                        if (dataTypeSettingWhenSubmit.dataTypeSetting?.listOption?.count { it.isChecked } != dataTypeSettingWhenSubmit.dataTypeSetting?.listOption?.size) {
                            view!!.showMessage(context.getString(R.string.validate_sub_task_process))
                            return false
                        }
                    }
                    EDataTypeProcess.Employee.value, EDataTypeProcess.UploadFile.value, EDataTypeProcess.Email.value,
                    EDataTypeProcess.JobPosition.value, EDataTypeProcess.Organization.value, EDataTypeProcess.LoadFile.value -> {
                        // An empty list passes; only a null listData fails.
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
        val withListData = arrayListOf<InputConfig>()
        listFormLayout?.let { its ->
            its.filter { item -> item.inputCode != null }?.forEach {
                // Each form input is normalized in place by mapDataSend before its copy is kept.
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


        // Stored inputs that are not on the form are added together with their document.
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
                // A stored ValueSelect input without a value is sent with an empty list instead of
                // no inputValue.
                if (it.dataType == EDataTypeProcess.ValueSelect.value) {
                    if (inputConfig.inputValue == null) {
                        inputConfig.inputValue = InputValue()
                        inputConfig.inputValue?.listData = arrayListOf<Any>()
                    }
                }

                withListData.add(
                    inputConfig
                )
            }
        }


        // Uses mListStepExecution, filled by checkHideStepExecution or automationStepChecking.
        // When it holds no active step of the cached user, the first active step version in mData
        // is used instead.
        val stepExecutionCheck =
            mListStepExecution.firstOrNull { it.executorID == AppPreferences.cacheUser.userID && it.isActive == true }
        var stepVersionCheck: NextStepData? = null
        if (stepExecutionCheck == null) {
            stepVersionCheck = mData?.processStepVersion?.firstOrNull { it.isActive == true }
        } else {
            // With a matching step execution, the step version must be active and share its
            // processStepID. When no version qualifies, the step fields are sent as null.
            stepVersionCheck =
                mData?.processStepVersion?.firstOrNull { it.isActive == true && it.processStepID == stepExecutionCheck?.processStepID }
        }
        try {
            getNextStep(
                ParamGetNextStep(
                    actionType = actionType,
                    currentStep = stepVersionCheck?.sortOrder,
                    processExecutionID = mData?.processExecution?.processExecutionID,
                    processStepVersionID = stepVersionCheck?.processStepVersionID,
                    processVersionID = stepVersionCheck?.processVersionID,
                    inputData = withListData
                )
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

        return true


    }


    /**
     * Checks the form before the first send, then starts getNextStepSend. For selection types it
     * parses listData and needs at least one entry, which is stricter than the null check of the
     * other validators. The step version starts as the one with sortOrder 100 and is replaced by
     * any active step whose executor list contains the cached user. A true result means the
     * request was started; its reply is kept in firstNextStep.
     */
    override fun validateSendFirst(listFormLayout: ArrayList<InputConfig>?,context: Context):Boolean{
        if (listFormLayout != null) {
            listFormLayout.filter {
                it.isRequired?.isBoolean() == true
            }.forEach {
                // Select, checkbox and multiple-select inputs need at least one checked option.
                if (it.dataType == EDataTypeProcess.ValueSelect.value || it.dataType == EDataTypeProcess.Checkbox.value || it.dataType == EDataTypeProcess.MultipleSelect.value || it.dataType == EDataTypeProcess.ValueSelect.value) {
                    val listSelect =
                        it.dataTypeSetting?.listOption?.filter {
                            it.isChecked
                        }
                    if(listSelect.isNullOrEmpty()){
                        view.showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                        return false

                    }
                }else if (it.dataType == EDataTypeProcess.Table.value){
                    val listJsonTable: ArrayList<JsonObject>? = MISACommon.convertJsonToList(it.inputValue?.listData?.toJson()?:"",
                        object : TypeToken<ArrayList<JsonObject>>() {}.type
                    )
                    if(listJsonTable.isNullOrEmpty()) {
                        view.showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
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
                                    view.showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                                    return false
                                }
                            }
                    }
                    if (it.inputValue?.listData == null) {
                        view.showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                        return false
                    }
                }else if(it.dataType == EDataTypeProcess.SubTasks.value){
                    // Every sub-task must be checked; the counts are compared as nullable values.
                    val isActiveTask = it.dataTypeSetting?.listOption?.count { data->
                        data.isChecked
                    }
                    val isCountTask = it.dataTypeSetting?.listOption?.size
                    if( isActiveTask!=isCountTask){
                        view.showMessage(context.getString(R.string.validate_sub_task_process))
                        return false
                    }
                }
                else {
                    if (it.dataType == EDataTypeProcess.Employee.value
                        || it.dataType == EDataTypeProcess.UploadFile.value || it.dataType == EDataTypeProcess.Email.value
                        || it.dataType == EDataTypeProcess.Organization.value || it.dataType == EDataTypeProcess.LoadFile.value
                        || it.dataType == EDataTypeProcess.JobPosition.value
                        ) {
                        // The list is parsed as a generic list, so an empty list fails as well as
                        // a null one.
                        val listAny: ArrayList<Any>? = it.inputValue?.listData?.toJson()?.let { json ->
                            MISACommon.convertJsonToList(json, object : TypeToken<ArrayList<Any>>() {}.type)
                        }
                        if (listAny.isNullOrEmpty()) {
                            view.showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                            return false
                        }
                    } else if(it.inputValue?.valueInput==null || it.inputValue?.valueInput.toString().isEmpty()){
                        view.showMessage(context.getString(R.string.validate_profile_input,it.inputConfigName))
                        return false
                    }
                }
            }
        }
        // The first step has sort order 100
        var stepFirst: NextStepData? = mData?.processStepVersion?.filter {
            it.sortOrder == 100
        }?.firstOrNull()
        // For each active step execution whose executor details include the cached user, the step
        // version with the same processStepID replaces stepFirst. With several matches, the last
        // one wins.
        mData?.stepExecution?.filter {
            it.isActive == true
        }?.forEach {
                   mData?.processStepVersion?.forEach { data->
                       if(it.processStepID==data.processStepID){
                           it.executor?.executorDetail?.firstOrNull{ executorDetail->
                               executorDetail.userID==AppPreferences.cacheUser.userID
                           }?.let {
                               stepFirst = data
                           }
                       }
                   }
        }
        // mapDataSend normalizes each form input in place, and each copy keeps its isDisplay.
        val listInput: ArrayList<InputConfig> = arrayListOf()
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
        // An execution whose status is CreateProcess is sent with MoveNext; any other status sends
        // CreateProcess.
        val isResend =  mData?.processExecution?.status == ActionExecutionEnum.CreateProcess.value
        // The arguments are positional, so they follow the parameter order of ParamGetNextStep.
        // The 100 matches the sort order used for the first step above.
        val param = ParamGetNextStep(
            if (isResend)ActionExecutionEnum.MoveNext.value else ActionExecutionEnum.CreateProcess.value,
            100,
            mData?.processExecution?.processExecutionID,
            stepFirst?.processStepVersionID,
            mData?.processVersion?.processVersionID,
            listInput
        )
        getNextStepSend(param)
        return true
    }


    /**
     * Uploads each file with its own request and passes every reply to onSuccessUploadFile. Images
     * are decoded and re-encoded as PNG at quality 100 into a new file in a pictures folder before
     * upload; other files are sent as they are. The part name is "file" plus the current time in
     * milliseconds, and the file name falls back from fileName to bucketName to a random UUID.
     */
    override fun uploadFile(files: ArrayList<FileModel>?) {
        try {
            if (files != null) {
                for (file in files) {
                    val fileRequestBody =
                        file.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // The image test is a case-sensitive substring match on the name: "photo.jpg"
                    // counts as an image, while "PHOTO.JPG" does not.
                    val isImage =
                        file.fileName?.contains("png") == true || file.fileName?.contains("jpg") == true || file.fileName?.contains(
                            "jpeg"
                        ) == true
                    // Images are re-encoded as PNG into a temporary file before upload
                    val requestBodyImage = if (isImage) {
                        val chemin = file.file?.absolutePath
                        val image = BitmapFactory.decodeFile(chemin)
                        var relativeLocation = ""
                        // On Android 11 and later, the app's own external pictures folder is used,
                        // or an empty path when that folder is unavailable; earlier versions use
                        // the shared public pictures folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            relativeLocation =
                                AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath.orEmpty()
                        } else {
                            relativeLocation =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
                        }
                        // Each upload writes a new file named "resize" plus a random UUID; this
                        // code does not delete it.
                        val cheminRetour =
                            File("${relativeLocation}${File.separator}resize${UUID.randomUUID()}.png")
                        cheminRetour.createNewFile()
                        val bos = ByteArrayOutputStream()
                        // When decodeFile returns null, nothing is compressed, and the file
                        // written and uploaded is empty.
                        image?.compress(Bitmap.CompressFormat.PNG, 100, bos)
                        val bitmapdata = bos.toByteArray()
                        FileOutputStream(cheminRetour).use { fos ->
                            fos.write(bitmapdata)
                        }
                        cheminRetour.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    } else {
                        file.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    }
                    // formFile is null when the model has no file, and it is still passed to
                    // uploadFileProcess.
                    val formFile =
                        requestBodyImage?.let {
                            MultipartBody.Part.createFormData(
                                "file${System.currentTimeMillis()}",
                                file.fileName ?: file.bucketName ?: UUID.randomUUID().toString(),
                                it
                            )
                        }
                    // Each file gets its own request, with its own loading dialog start and
                    // finish; failures are ignored.
                    model?.async(
                        this,
                        apiService.uploadFileProcess(formFile),
                        object :
                            ICallbackResponse<java.util.ArrayList<UploadFileChatEntity>> {
                            override fun onSuccess(response: java.util.ArrayList<UploadFileChatEntity>?) {
                                view.onSuccessUploadFile(response)
                            }

                            override fun onFail(error: String?) {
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
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
