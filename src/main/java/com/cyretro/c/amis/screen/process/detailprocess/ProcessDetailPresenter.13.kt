package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    var mListStepExecution: ArrayList<StepExecution> = arrayListOf()
    var triggerSendMailModel: TriggerSendMailModel? = null
    var responseNextStep: ResponseNextStep? = null
    var listMemberLocal = arrayListOf<ProcessEmployee>()
    var firstNextStep: ResponseNextStep? = null
    var mIsCheckShowOption = false
    var mPermissionAppProcess: PermissionAppProcess? = null
    var mData: DetailProcessResponse? = null
    var listSuggestExecutor = arrayListOf<StepSuggestExecutor>()


    /**
     * Same payload as updateComment, but sent to the child-comment endpoint.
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

            // The creator is always the cached signed-in user; the caller cannot set it.
            val processCommentParam = ProcessComment(
                creatorUserID = AppPreferences.cacheUser.userID,
                creatorUserName = AppPreferences.cacheUser.fullName,
                processCommentAttachment = listAttachment,
                listTagUser = listTagUser,
                processCommentID = processCommentId,
                contentField = CommentContent,
                processExecutionID = processExecutionID,
                commentType = commentType,
                id = commentID
            )

            // If getModel() returns null, the update is skipped and successConsumer is never
            // called.
            getModel()?.async(
                this,
                getApiService().updateProcessChildComment(processCommentParam),
                { successConsumer(it) })

        } catch (e: Exception) {
            // An exception thrown while building or sending the update reaches the caller as null.
            MISACommon.handleException(e)
            successConsumer(null)

        }

    }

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
                creatorUserID = AppPreferences.cacheUser.userID,
                creatorUserName = AppPreferences.cacheUser.fullName,
                processCommentAttachment = listAttachment,
                listTagUser = listTagUser,
                processCommentID = processCommentId,
                contentField = CommentContent,
                processExecutionID = processExecutionID,
                commentType = commentType,
                id = commentID,
            )

            getModel()?.async(
                this,
                getApiService().updateProcessComment(processCommentParam),
                { successConsumer(it) })

        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer(null)

        }
    }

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
            // If getModel() returns null, nothing is sent and successConsumer is never called.
            getModel()?.async(
                this,
                getApiService().uploadFileProcessActivity(body),
                { successConsumer(it) })
        } catch (e: Exception) {
            // Failures while building or sending the request reach the caller as null, which is
            // kept apart from a false result.
            MISACommon.handleException(e)
            successConsumer(null)
        }
    }


}
