package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * Contract between the create-post screen and its presenter; the presenter uploads files and
 * inserts or updates posts.
 */
interface ICreatePostContract {
    interface ICreatePostView : IBaseView {
        /**
         * postStatus may be null, so implementations must cope with no status.
         */
        fun onInsertOrPostSuccess(postStatus: Int?)
        fun getPostId(): Int
        fun onUpdateFailed()
        fun hideBlurLayer()
        fun isCreatePostInGroup(): Boolean
        fun getAuthorId(): String
        fun getIdGroup(): Int?
        fun getNameGroup(): String?
        fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, showDialogOrganization: Boolean)
        fun setUploadProgress(progress: Int)
        fun getBasePostEntity(): PostEntity?
        fun getListRemoteImageByImageLink(): ArrayList<String>
        /**
         * Which hashtag list applies depends on post type: share and innovation use this one, vote
         * uses getListHashtagForTypeVote.
         */
        fun getListHashtagTypeShareAndInnovation(): ArrayList<NewfeedHashtag>
        /**
         * A second list of remote images, identified by ID rather than by link.
         */
        fun getListRemoteImageByID(): ArrayList<String>
        fun getListHashtagForTypeVote(): ArrayList<NewfeedHashtag>
    }

    /**
     * Insert and update variants take the same text, type and organization arguments; a null
     * organization list is allowed.
     */
    interface ICreatePostPresenter : IBasePresenter {
        /**
         * create post no image no attachment
         * @param text: nội dung khởi tạo đạng post
         * @param postType: loại bài viết
         * @param listSelectedOrganization: danh sách tổ chức share bài viết
         */
        fun insertPostWithoutAnything(
            text: String,
            postType: Int,
            listSelectedOrganization: ArrayList<OrganizationEntity>?
        )

        /**
         * Same parameters as insertPostWithoutAnything, applied to an existing post.
         */
        fun updatePostWithoutAnything(
            text: String,
            postType: Int,
            listSelectedOrganization: ArrayList<OrganizationEntity>?
        )

        /**
         * One call covers both creating and editing a poll.
         */
        fun insertOrUpdatePoll(
            title: String,
            desc: String,
            pollDetail: PollDetail,
            listSelectedOrganization: ArrayList<OrganizationEntity>?
        )

        fun setUpListVoteOption(listOption: ArrayList<ListOptionPoll>): ArrayList<ListOptionPoll>

        fun getSelectVoteTypeOptions(context: Context): ArrayList<ObjectPopup>

        fun getTimeVoteOptions(context: Context): ArrayList<ObjectPopup>

        /**
         * create post có ảnh
         * @param text: nội dung khởi tạo đạng post
         * @param listImageUpload: List ảnh cần upload
         * @param postId: id bài viết
         * @param postType: loại bài viết
         * @param listSelectedOrganization: danh sách tổ chức share bài viết
         * @param listAttachmentUpload: danh sách attachment cần upload
         */
        fun insertOrUpdatePostWithImageLocal(
            text: String,
            listImageUpload: ArrayList<DataUploadFileEntity>,
            state: Int,
            postId: Int,
            postType: Int,
            listSelectedOrganization: ArrayList<OrganizationEntity>?,
            listAttachmentUpload: ArrayList<DataUploadFileEntity>?
        )

        /**
         * upload multiple file
         * @param text: nội dung khởi tạo đạng post
         * @param listImages: List ảnh cần upload
         * @param postType: loại bài viết
         * @param listSelectedOrganization: danh sách tổ chức share bài viết
         */
        fun uploadFile(
            text: String,
            listImages: ArrayList<FileModel?>,
            state: Int,
            postType: Int,
            listSelectedOrganization: ArrayList<OrganizationEntity>?,
            uploadSuccessConsumerForTypeVote: ((ArrayList<DataUploadFileEntity>) -> Unit)?
        )

        fun getOrganization(showDialogOrganization: Boolean)
        /**
         * Unlike uploadFile, this takes no post fields; the uploaded results go only to
         * uploadSuccessConsumer.
         */
        fun justUploadFileNoResize(
            listFile: ArrayList<FileModel?>,
            uploadSuccessConsumer: (ArrayList<DataUploadFileEntity>) -> Unit
        )
    }
}
