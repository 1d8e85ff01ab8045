/*
 * Builds the request parameters for new and edited posts and polls from the text, the chosen units
 * and values the view supplies (post id, author, group, kept images), sends them, and reports back
 * through the view. Files go first through upload, which sends them one by one with RxJava and
 * hands the uploaded entries to a callback; that callback either goes to the caller or calls
 * insertOrUpdatePostWithImageLocal. Whether a post is new is decided by state, and for a poll by
 * view.getPostId() being non-zero. The insert and update paths hide the loading dialog on both
 * outcomes and end in onInsertOrPostSuccess or onUpdateFailed.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import android.content.Context
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.OrganizationUnit
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.file.ResponseUploadFile
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.insertpost.InsertPollParam
import com.cyretro.c.amis.data.entities.insertpost.InsertPostParam
import com.cyretro.c.amis.data.entities.insertpost.UpdatePollParam
import com.cyretro.c.amis.data.entities.newsfeed.CreatePostResponse
import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.updatePost.UpdatePostParam
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.listener.ICallbackResponse
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.util.UUID

/**
 * Presenter of the create and edit post screen: uploads the chosen images and files one after
 * another, then inserts or updates the post, idea or poll with the units it is shared with.
 */
class CreatePostPresenter(
    view: ICreatePostContract.ICreatePostView,
    disposable: CompositeDisposable
) : BasePresenter<ICreatePostContract.ICreatePostView, BaseModel>(view, disposable),
    ICreatePostContract.ICreatePostPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Gives callers the companion's hashtag regex through the presenter instance.
     */
    fun getHashtagPattern(): String = HASHTAG_PATTERN

    override fun insertPostWithoutAnything(
        text: String,
        postType: Int,
        listSelectedOrganization: ArrayList<OrganizationEntity>?
    ) {
        try {
            // Only the text, type, units and group are sent, with no images or attachments.
            model?.async(this, apiService.insertPostWithoutImage(
                InsertPostParam(
                    content = text,
                    postType = postType,
                    state = EntityState.ADD,
                    listOrganizationUnit = toOrganizationUnits(listSelectedOrganization),
                    groupID = view.getIdGroup(),
                    groupName = view.getNameGroup()
                )
            ), object : ICallbackResponse<PostEntity> {
                override fun onSuccess(response: PostEntity?) {
                    view.hideDialogLoading()
                    // The status of the created post is forwarded; a null reply passes null.
                    view.onInsertOrPostSuccess(response?.status)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.onUpdateFailed()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun updatePostWithoutAnything(
        text: String,
        postType: Int,
        listSelectedOrganization: ArrayList<OrganizationEntity>?
    ) {
        // A text-only edit still resends the images the post keeps, taken from
        // view.getListRemoteImageByID, and sends no attachments.
        updatePost(text, view.getPostId(), listSelectedOrganization, view.getListRemoteImageByID(), null)
    }

    override fun insertOrUpdatePoll(
        title: String,
        desc: String,
        pollDetail: PollDetail,
        listSelectedOrganization: ArrayList<OrganizationEntity>?
    ) {
        try {
            view.showDialogLoading()
            // One callback serves both branches, so insert and update end the same way on the
            // screen.
            val callback = object : ICallbackResponse<PostEntity> {
                override fun onSuccess(response: PostEntity?) {
                    view.hideDialogLoading()
                    view.hideBlurLayer()
                    view.onInsertOrPostSuccess(response?.status)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.hideBlurLayer()
                    view.onUpdateFailed()
                }
            }
            // A poll that already has an id is being edited.
            if (view.getPostId() != 0) {
                // The update carries postID and authorID but no postType or state, unlike the
                // insert below.
                model?.async(this, apiService.updatePoll(
                    UpdatePollParam(
                        postID = view.getPostId(),
                        authorID = view.getAuthorId(),
                        content = desc,
                        listOrganizationUnit = toOrganizationUnits(listSelectedOrganization),
                        pollDetail = pollDetail,
                        title = title,
                        groupName = view.getNameGroup(),
                        groupID = view.getIdGroup()
                    )
                ), callback)
            } else {
                // A new poll always gets PostType.TYPE_VOTE and EntityState.ADD, whatever type the
                // screen was opened with.
                model?.async(this, apiService.insertPoll(
                    InsertPollParam(
                        content = desc,
                        postType = PostType.TYPE_VOTE,
                        state = EntityState.ADD,
                        listOrganizationUnit = toOrganizationUnits(listSelectedOrganization),
                        pollDetail = pollDetail,
                        title = title,
                        groupName = view.getNameGroup(),
                        groupID = view.getIdGroup()
                    )
                ), callback)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Numbers the options in the order shown, from 1.
     */
    override fun setUpListVoteOption(listOption: ArrayList<ListOptionPoll>): ArrayList<ListOptionPoll> {
        // The given options are changed in place and the same list is returned; three options get
        // 1, 2 and 3.
        listOption.forEachIndexed { index, option ->
            option.OptionSortOrder = index + 1
        }
        return listOption
    }

    override fun getSelectVoteTypeOptions(context: Context): ArrayList<ObjectPopup> {
        // Two popup items with labels from resources, single choice first, each tagged with its
        // companion code.
        return arrayListOf(
            ObjectPopup(option = context.getString(R.string.vote_single_choice), code = SINGLE_CHOICE),
            ObjectPopup(option = context.getString(R.string.vote_multiple_choice), code = MULTIPLE_CHOICE)
        )
    }

    override fun getTimeVoteOptions(context: Context): ArrayList<ObjectPopup> {
        // Two popup items, no time limit first, each tagged with NO_TIME_LIMIT or SET_TIME.
        return arrayListOf(
            ObjectPopup(option = context.getString(R.string.vote_no_time_limit), code = NO_TIME_LIMIT),
            ObjectPopup(option = context.getString(R.string.vote_set_time), code = SET_TIME)
        )
    }

    override fun insertOrUpdatePostWithImageLocal(
        text: String,
        listImageUpload: ArrayList<DataUploadFileEntity>,
        state: Int,
        postId: Int,
        postType: Int,
        listSelectedOrganization: ArrayList<OrganizationEntity>?,
        listAttachmentUpload: ArrayList<DataUploadFileEntity>?
    ) {
        try {
            val attachments = listAttachmentUpload?.map {
                // Every uploaded file becomes a new attachment with typeAttach 1 and state ADD; a
                // null fileSize stays null through the safe toInt call.
                FileAttachment(
                    fileName = it.fileName,
                    fileType = it.fileType,
                    fileSize = it.fileSize?.toInt(),
                    typeAttach = 1,
                    state = EntityState.ADD,
                    fileID = it.fileID
                )
            }
            // state chooses the request: ADD inserts a new post, and any other value updates
            // postId through updatePost.
            if (state == EntityState.ADD) {
                // Uploads without a fileID are dropped, and Images is the JSON array text of the
                // ids; two uploads with ids a and b give ["a","b"] and imagesCount 2.
                val imageIds = listImageUpload.mapNotNull { it.fileID }
                model?.async(this, apiService.insertPostWithImage(
                    InsertPostParam(
                        content = text,
                        Images = Gson().toJson(imageIds),
                        imagesCount = imageIds.size,
                        postType = postType,
                        state = EntityState.ADD,
                        listOrganizationUnit = toOrganizationUnits(listSelectedOrganization),
                        groupName = view.getNameGroup(),
                        groupID = view.getIdGroup(),
                        fileAttachments = attachments
                    )
                ), object : ICallbackResponse<CreatePostResponse?> {
                    override fun onSuccess(response: CreatePostResponse?) {
                        view.hideDialogLoading()
                        view.hideBlurLayer()
                        view.onInsertOrPostSuccess(response?.status)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.hideBlurLayer()
                        view.onUpdateFailed()
                    }
                })
            } else {
                // The images the post keeps come first, then the ones just uploaded.
                val imageIds = ArrayList(view.getListRemoteImageByID())
                imageIds.addAll(listImageUpload.mapNotNull { it.fileID })
                // updatePost shows the loading dialog itself before sending.
                updatePost(text, postId, listSelectedOrganization, imageIds, attachments)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun uploadFile(
        text: String,
        listImages: ArrayList<FileModel?>,
        state: Int,
        postType: Int,
        listSelectedOrganization: ArrayList<OrganizationEntity>?,
        uploadSuccessConsumerForTypeVote: ((ArrayList<DataUploadFileEntity>) -> Unit)?
    ) {
        // Images are uploaded with resize true. When uploadSuccessConsumerForTypeVote is given, it
        // receives the uploaded list and no post is sent; otherwise the post is inserted or
        // updated with no attachments.
        upload(listImages, true) { uploaded ->
            if (uploadSuccessConsumerForTypeVote != null) {
                uploadSuccessConsumerForTypeVote(uploaded)
            } else {
                view.showDialogLoading()
                insertOrUpdatePostWithImageLocal(
                    text, uploaded, state, view.getPostId(), postType, listSelectedOrganization, null
                )
            }
        }
    }

    override fun getOrganization(showDialogOrganization: Boolean) {
        try {
            // The dialog is shown only when showDialogOrganization is true but is hidden on both
            // outcomes; the flag is passed back to getOrganizationSuccess unchanged.
            if (showDialogOrganization) view.showDialogLoading()
            model?.async(this, apiService.getOrganizationNewsFeed(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>?> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.hideDialogLoading()
                        view.getOrganizationSuccess(response, showDialogOrganization)
                    }

                    override fun onFail(error: String?) {
                        // On failure the view is not told anything beyond the hidden dialog.
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun justUploadFileNoResize(
        listFile: ArrayList<FileModel?>,
        uploadSuccessConsumer: (ArrayList<DataUploadFileEntity>) -> Unit
    ) {
        // Same one-by-one upload with resize false, and the result goes straight to the caller.
        upload(listFile, false, uploadSuccessConsumer)
    }

    private fun updatePost(
        text: String,
        postId: Int,
        listSelectedOrganization: ArrayList<OrganizationEntity>?,
        imageIds: List<String>,
        attachments: List<FileAttachment>?
    ) {
        // Shared by text-only edits and edits with new images; imageIds is the full list the post
        // should end with, sent as JSON text together with its count.
        try {
            view.showDialogLoading()
            model?.async(this, apiService.updatePost(
                UpdatePostParam(
                    imagesCount = imageIds.size,
                    content = text,
                    Images = Gson().toJson(imageIds),
                    postID = postId,
                    listOrganizationUnit = toOrganizationUnits(listSelectedOrganization),
                    authorID = view.getAuthorId(),
                    groupName = view.getNameGroup(),
                    groupID = view.getIdGroup(),
                    fileAttachments = attachments
                )
            ), object : ICallbackResponse<Any?> {
                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    view.hideBlurLayer()
                    // The reply body is not used: success reports the status of the post being
                    // edited, taken from view.getBasePostEntity.
                    view.onInsertOrPostSuccess(view.getBasePostEntity()?.status)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.hideBlurLayer()
                    view.onUpdateFailed()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Uploads the files one after another, so the results come back in the order sent, each
     * carrying the position of its file; the bar advances after each file. A failed file stops
     * the upload and the post is not sent.
     */
    private fun upload(
        listFile: ArrayList<FileModel?>,
        resize: Boolean,
        uploadSuccessConsumer: (ArrayList<DataUploadFileEntity>) -> Unit
    ) {
        try {
            // Null entries and models without a file are dropped first, so progress is measured
            // against the files actually sent, and fileModel.file is never null below.
            val files = listFile.filterNotNull().filter { it.file != null }
            val uploaded = ArrayList<DataUploadFileEntity>()
            // Adding the subscription to compositeDisposable means disposing it stops the
            // remaining uploads.
            compositeDisposable.add(
                Observable.fromIterable(files)
                    .concatMap { fileModel ->
                        val part = MultipartBody.Part.createFormData(
                            "file",
                            fileModel.fileName ?: fileModel.file?.name ?: UUID.randomUUID().toString(),
                            fileModel.file!!.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        )
                        // The reply is parsed into ResponseUploadFile; an empty or missing data
                        // list is thrown as an exception, which ends the stream in the error
                        // handler below.
                        apiService.uploadFile(part, resize).map { json ->
                            val response = MISACommon.convertJsonToObject<ResponseUploadFile>(
                                json.toString(), ResponseUploadFile::class.java
                            )
                            val data = response?.data?.firstOrNull()
                                ?: throw IllegalStateException("upload failed: ${fileModel.fileName}")
                            data.position = fileModel.position
                            data
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ data ->
                        uploaded.add(data)
                        // Whole-number percent of files done; 2 of 3 gives 200 / 3 = 66. With no
                        // files, onNext never runs, so files.size is never zero here.
                        view.setUploadProgress(100 * uploaded.size / files.size)
                    }, { error ->
                        MISACommon.handleException(error)
                        // The error handler never calls uploadSuccessConsumer; the view hears of
                        // the failure through onUpdateFailed.
                        view.hideBlurLayer()
                        view.onUpdateFailed()
                    }, {
                        // Runs only after every file succeeded, on the main thread, with uploaded
                        // in the order the files were sent; with no files it gets an empty list at
                        // once.
                        uploadSuccessConsumer(uploaded)
                    })
            )
        } catch (e: Exception) {
            // Catches errors thrown while building the stream; errors during the upload reach the
            // error handler above instead.
            MISACommon.handleException(e)
        }
    }

    private fun toOrganizationUnits(list: ArrayList<OrganizationEntity>?): List<OrganizationUnit>? =
        list?.map { OrganizationUnit(it.organizationUnitID, it.organizationUnitName) }

    companion object {
        /**
         * Codes for the vote-type and time-limit popups; both pairs reuse 1 and 2, so a code means
         * something only together with the popup it came from.
         */
        const val SINGLE_CHOICE = 1
        const val MULTIPLE_CHOICE = 2
        const val NO_TIME_LIMIT = 1
        const val SET_TIME = 2
        /**
         * Matches a # at the start of the text or after a non-word character, followed by one or
         * more of the listed ASCII and accented letters or the digit 0, then any letters, digits
         * or underscores. Examples: #tag1 matches, x#tag does not (no \B before #), and #tag; does
         * not, because of the closing (?!;).
         */
        const val HASHTAG_PATTERN = "\\B(#([a-zA-ZẮẰẲẴẶĂẤẦẨẪẬÂÁÀÃẢẠĐẾỀỂỄỆÊÉÈẺẼẸÍÌỈĨỊỐỒỔỖỘÔỚỜỞỠỢƠÓÒÕỎỌỨỪỬỮỰƯÚÙỦŨỤÝỲỶỸỴắằẳẵặăấầẩẫậâáàãảạđếềểễệêéèẻẽẹíìỉĩịốồổỗộôớờởỡợơóòõỏọứừửữựưúùủũụýỳỷỹỵ0]{1,})([a-zA-ZẮẰẲẴẶĂẤẦẨẪẬÂÁÀÃẢẠĐẾỀỂỄỆÊÉÈẺẼẸÍÌỈĨỊỐỒỔỖỘÔỚỜỞỠỢƠÓÒÕỎỌỨỪỬỮỰƯÚÙỦŨỤÝỲỶỸỴắằẳẵặăấầẩẫậâáàãảạđếềểễệêéèẻẽẹíìỉĩịốồổỗộôớờởỡợơóòõỏọứừửữựưúùủũụýỳỷỹỵ0-9_]{0,})+\\b)(?!;)"
    }
}
