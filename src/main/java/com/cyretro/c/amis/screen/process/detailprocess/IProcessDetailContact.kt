/*
 * Defines the contract between the process detail screen and its presenter. IProcessDetailView
 * receives results and error states, and IProcessDetailPresenter exposes the requests the screen
 * makes. Many presenter methods take a consumer lambda that receives the result directly. Others
 * take no consumer and return nothing, leaving the view callbacks as the only path in this
 * contract for their outcomes. The validate methods are the exception and answer synchronously
 * with a Boolean. Both nested interfaces extend the shared base view and presenter types.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.content.Context
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.c.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.cancelprocess.CancelProcessParam
import com.cyretro.c.amis.data.entities.process.detailprocess.Detail
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.permission.CheckStepAlternativeUserParam
import com.cyretro.c.amis.data.entities.process.reassignprocess.ReassignProcessParam
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * IProcessDetailContact
 * Contact process detail
 */
interface IProcessDetailContact {
    /**
     * Callbacks the presenter can invoke; most response parameters are nullable, so an
     * implementation has to cope with a missing body.
     */
    interface IProcessDetailView : IBaseView {
        fun getProcessExecutionByIDFail()
        fun onSuccessTakeListTriggerEmail(response: TriggerSendMailModel?)
        fun onSuccessSave()
        fun onSuccessBackStep(response: ResponseNextStep?)
        fun onSuccessProcessExecutionByID(response: DetailProcessResponse?)
        fun onSuccessNexStep(response: ResponseNextStep?)
        fun onSuccessCheckHideStepExecution()

        /**
         * Message response
         * @param successList: list message success
         * @param failList: list message fail
         */
        fun onSuccessNewFeed(successList: List<Detail>?, failList: List<Detail>?)
        /**
         * Takes the same StepExecution and NextStepData types that getExecutorPermission receives,
         * plus an Executor that may be null, so the view can carry on with the step the request
         * was about.
         */
        fun onSuccessExecutorPermission(
            simpleExecutor: Executor?,
            currentStep: StepExecution?,
            nextStepData: NextStepData
        )

        /**
         * Kept apart from onSuccessNexStep and onSuccessSave, so an implementation can tell a send
         * flow from a plain step or save.
         */
        fun onSuccessNexStepSend(response: ResponseNextStep?)
        fun onSuccessSaveSend()

        /**
         * Upload successfully response
         * @param listUploadFile: file success
         */
        fun onSuccessUploadFile(listUploadFile: ArrayList<UploadFileChatEntity>?)
        /**
         * Error and permission callbacks carry no data; the view alone decides what to show.
         */
        fun onErrorSystemNewFeed()
        fun onNoPermissionView()
        fun onNoPermissionNewFeed()
    }

    /**
     * IProcessDetailPresenter:call API
     */
    interface IProcessDetailPresenter : IBasePresenter {
        /**
         * Get all activity log
         */
        fun gettAllActivityLog(
            page: Int,
            commentId: Int?,
            pageSize: Int,
            consumer: (ArrayList<ProcessComment>, totalRecord: Int) -> Unit
        )

        /**
         * A consumer with no arguments, here and in deleteProcess, cancelProcess and
         * reassignProcess, only signals completion.
         */
        fun getPermissionApp(consumer: () -> Unit)

        fun deleteProcess(id: Int, consumer: () -> Unit)

        fun cancelProcess(dataBody: CancelProcessParam?, consumer: () -> Unit)

        /**
         * The consumer receives the saved ProcessComment, or null.
         */
        fun insertComment(
            processId: String?,
            files: ArrayList<ProcessCommentAttachment>?,
            listUserTag: ArrayList<TagUser>?,
            mContent: String?,
            processFlowStepId: Int,
            recordId: Int,
            nextStepExeId: String,
            consumer: (ProcessComment?) -> Unit
        )

        /**
         * Paged by pagingString and numberItemLoad; the consumer receives the matched users and a
         * Boolean flag.
         */
        fun getMentionUsers(
            pagingString: String,
            numberItemLoad: Int,
            processId: String,
            isUseSuggestedText: Boolean,
            mUserTags: ArrayList<MentionUser>?,
            consumer: (ArrayList<MentionUser>, totalRecord: Boolean) -> Unit
        )

        /**
         * No consumer: the outcomes of next-step and back-step requests are not returned to the
         * caller.
         */
        fun getNextStep(dataBody: ParamGetNextStep?)
        fun getBackStep(dataBody: ParamGetNextStep?)
        /**
         * The trailing defaulted lists let callers omit file manager and table data, in which case
         * null is passed.
         */
        fun completeProcess(
            listDataPeople: ArrayList<ProcessEmployee>,
            inputDataValues: ArrayList<InputConfig>?,
            nextStepExeId: Int?,
            listFileManagerData: ArrayList<ListActionData>? = null,
            tableListData: ArrayList<JsonObject>? = null
        )

        fun returnProcess(
            inputDataValues: ArrayList<InputConfig>?,
            nextStepExeId: Int?,
            listFileManagerData: ArrayList<ListActionData>? = null,
            tableListData: ArrayList<JsonObject>? = null
        )

        fun checkHideStepExecution(nextStepExeId: Int?)

        /**
         * Of the two overloads, this one returns the upload result through its consumer; the list
         * overload has none, and onSuccessUploadFile in the view is the callback typed for a list
         * of uploaded entities.
         */
        fun uploadFile(file: FileModel?, consumer: (File: DataUploadFileEntity?) -> Unit)

        fun uploadFile(
            listUploadFile: ArrayList<FileModel>?
        )


        fun automationStepChecking(dataBody: ParamGetNextStep?)
        fun getProcessExecutionByID(processExecutionID: Int)

        fun getCheckStepAlternativeUser(dataBody: CheckStepAlternativeUserParam?)
        fun reassignProcess(dataBody: ReassignProcessParam?, consumer: () -> Unit)

        /**
         * Loads the child comments for one record and step assignment and hands them to the
         * consumer as a list.
         */
        fun getChild(
            recordId: Int,
            processFlowStepAssignId: String,
            consumer: (ArrayList<ProcessComment>) -> Unit
        )

        /**
         * Deletion calls take only ids and no consumer; deleteChildComment also needs the parent
         * id.
         */
        fun deleteComment(processCommentId: String?)

        fun deleteChildComment(processCommentId: String?, parentID: String?)

        fun getTakeListTriggerEmail(dataBody: Any)

        /**
         * The three processCondition methods share one shape: the changed input, a display
         * condition and the whole form layout go in, and the resulting layout list comes back
         * through the consumer.
         */
        fun processConditionShow(
            item: InputConfig?,
            condition: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: (listFormLayout: ArrayList<InputConfig>) -> Unit
        )

        fun processConditionHide(
            item: InputConfig?,
            condition: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: (listFormLayout: ArrayList<InputConfig>) -> Unit
        )

        fun processConditionChangeValue(
            item: InputConfig?,
            condition: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: (listFormLayout: ArrayList<InputConfig>) -> Unit
        )

        fun getExecutorPermission(
            processId: String?,
            currentStep: StepExecution?,
            nextStepData: NextStepData
        )

        /**
         * ignoreSignalRPostToNewfeed has a default but comes before required parameters, so a
         * caller that omits it must pass the rest by name.
         */
        fun saveProcessSend(
            ignoreSignalRPostToNewfeed: Boolean = false,
            listDataPeople: ArrayList<ProcessEmployee>,
            inputDataValues: ArrayList<InputConfig>?,
            nextStepExeId: Int?,
            listFileManagerData: ArrayList<ListActionData>? = null,
            tableListData: ArrayList<JsonObject>? = null
        )

        fun getNextStepSend(dataBody: ParamGetNextStep?)
        /**
         * Has the same parameter list as saveProcessSend, so both can be called with identical
         * arguments.
         */
        fun sendProcessByActionType(
            ignoreSignalRPostToNewfeed: Boolean = false,
            listDataPeople: ArrayList<ProcessEmployee>,
            inputDataValues: ArrayList<InputConfig>?,
            nextStepExeId: Int?,
            listFileManagerData: ArrayList<ListActionData>? = null,
            tableListData: ArrayList<JsonObject>? = null
        )


        /**
         * Update and child-comment methods take both the raw mContent and a separate commentText;
         * updates report only a nullable Boolean success.
         */
        fun updateComment(
            commentId: String?,
            files: ArrayList<ProcessCommentAttachment>?,
            listUserTag: ArrayList<TagUser>?,
            mContent: String?,
            processFlowStepId: Int,
            recordId: Int,
            commentText: String,
            consumer: (isSuccess: Boolean?) -> Unit
        )

        /**
         * The consumer receives the created child comment, or null.
         */
        fun insertChildComment(
            commentId: String?,
            files: ArrayList<ProcessCommentAttachment>?,
            listUserTag: ArrayList<TagUser>?,
            mContent: String?,
            processFlowStepId: Int,
            recordId: Int,
            commentText: String,
            consumer: (processComment: ProcessComment?) -> Unit
        )

        fun updateChildComment(
            commentId: String?,
            files: ArrayList<ProcessCommentAttachment>?,
            listUserTag: ArrayList<TagUser>?,
            mContent: String?,
            processFlowStepId: Int,
            recordId: Int,
            commentText: String,
            consumer: (isSuccess: Boolean?) -> Unit
        )

        /**
         * The four validate methods run synchronously and return a Boolean; each takes the form
         * layout and a Context, and the action-type variants also take a nullable action type.
         */
        fun validateReturnByActionType(
            listFormLayout: ArrayList<InputConfig>?,
            processActionType: Int?,
            mActivity: Context
        ): Boolean


        fun validateCompleteProcess(
            listFormLayout: ArrayList<InputConfig>?,
            mActivity: Context
        ): Boolean

        fun validateSendByAction(
            listFormLayout: ArrayList<InputConfig>?,
            processActionType: Int?,
            mActivity: Context
        ): Boolean

        fun validateSendFirst(
            listFormLayout: ArrayList<InputConfig>?,
            mActivity: Context
        ): Boolean

    }
}
