package com.cyretro.c.amis.screen.process.detailprocess

import android.util.Base64
import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.GetPagingCommentParam
import com.cyretro.c.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.c.amis.data.entities.process.ProcessComment
import com.cyretro.c.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.process.enum_.EActivityLog
import java.util.ArrayList

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    var triggerSendMailModel: TriggerSendMailModel? = null
        private set



    /**
     * Every path, including errors thrown while building the request, ends in exactly one
     * successConsumer call.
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
                    // Base64.DEFAULT breaks lines and adds a trailing newline, so newlines are
                    // stripped to keep the filter on one line. This branch keeps every entry whose
                    // Action is not 10.
                    Base64.encodeToString("[\"Action\",\"!=\",\"10\"]".toByteArray(), Base64.DEFAULT).replace("\n","")
                }
                else -> {
                    // Any other type keeps only entries whose Action is 10, the reverse of the
                    // activity filter.
                    Base64.encodeToString("[\"Action\",\"=\",\"10\"]".toByteArray(), Base64.DEFAULT).replace("\n","")
                }

            }
            // An empty encoded filter means no filtering, so it is sent as null rather than as an
            // empty string. The sort object is always empty here.
            val processCommentParam = GetPagingCommentParam(pageSize = commentPage, filter= if (encodeFilter == "") null else encodeFilter , sorts = listSort)
            // A null processExecutionID is sent as 0.
            model?.async(
                this,
                apiService.getPagingCommentV2(
                    processExecutionID ?: 0,
                    type,
                    getPagingCommentParam = processCommentParam
                )
                ,object : ICallBack<ArrayList<ProcessComment>>{
                    override fun onSuccess(data: ArrayList<ProcessComment>) {
                        // The total count is always reported as 0, so callers cannot page by it.
                        successConsumer.invoke(data,0)
                    }

                    // On failure the error is logged and the caller still gets one callback, with
                    // an empty list.
                    override fun onError(error: Throwable?) {
                        MISACommon.handleException(Exception(error))
                        successConsumer.invoke(arrayListOf(),0)
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer.invoke(arrayListOf(),0)
        }
    }

    /**
     * Builds the same ProcessComment as insertComment and differs only in the endpoint it posts
     * to.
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
            // The author fields come from the cached user, not from the caller.
            val userName = AppPreferences.cacheUser.userID
            val name = AppPreferences.cacheUser.fullName
            val processComment = ProcessComment(
                createdBy = userName,
                createdByName = name,
                processCommentID = processCommentId,
                parentID = parentID,
                processExecutionID = processExecutionID,
                attachments = listAttachment,
                tagUser = listTagUser,
                level = level,
                content = CommentContent
            )
            model?.async(
                this,
                apiService.insertProcessChildComment(processComment),
                object : ICallBack<ProcessComment> {
                    override fun onSuccess(data: ProcessComment?) {
                        successConsumer.invoke(data)
                    }

                    // A failed insert reaches the caller as null, without logging.
                    override fun onError(error: Throwable?) {
                        successConsumer.invoke(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer.invoke(null)
        }
    }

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
                createdByName = name,
                processCommentID = processCommentId,
                parentID = parentID,
                processExecutionID = processExecutionID,
                attachments = listAttachment,
                tagUser = listTagUser,
                level = level,
                content = CommentContent
            )
            model?.async(
                this,
                apiService.insertProcessComment(processComment),
                object : ICallBack<ProcessComment> {
                    override fun onSuccess(data: ProcessComment?) {
                        successConsumer.invoke(data)
                    }

                    override fun onError(error: Throwable?) {
                        successConsumer.invoke(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer.invoke(null)
        }
    }

}
