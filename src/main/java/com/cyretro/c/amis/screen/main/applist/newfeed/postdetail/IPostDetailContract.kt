/*
 * Declares the contract of the post detail screen: the presenter interface lists the requests
 * (load a post, comment, react, vote, upload files, look up mentions) and the view interface lists
 * the callbacks that report their outcome. Callback names mirror the request names, for example
 * getPostDetail and getPostDetailDone, or getMentionUsers and getMentionUsersDone. getUserLogin,
 * uploadFile, getEmotionGroup and checkActionWithPost instead return their result through a lambda
 * passed with the call. Comment callbacks carry isChildComment or isReactionParentComment, so a
 * single method covers both replies and top-level comments.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.customview.reaction.Emotion
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.login.UserLogin
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.poll.PollAnswer

interface IPostDetailContract {
    interface IPostDetailView : IBaseView {
        fun getPostDetailDone(postDetail: PostEntity?)
        fun onVote(adapterPosition: Int)
        fun getSubCode(subcode: Int)
        fun loadMoreCommentDone(isSuccess: Boolean, listComment: ArrayList<CommentItemEntity>?)
        /**
         * commentEntity defaults to null and is nullable, so an implementation must handle a
         * missing entity even when isSuccess is true.
         */
        fun commentDone(
            isSuccess: Boolean,
            isChildComment: Boolean,
            commentEntity: CommentItemEntity? = null
        )
        fun getLikeCommentInfoDone(isSuccess: Boolean, listPostLikes: ArrayList<PostLikeEntity>)
        /**
         * Both flags default to false, so a caller that sets neither takes the plain case. They
         * are separate Booleans, and the signature alone does not stop both being true.
         */
        fun reactionCommentDone(
            postLikeEntity: PostLikeEntity,
            commentEntity: CommentItemEntity,
            isReactionParentComment: Boolean,
            isChangeReaction: Boolean = false,
            isRemoveReaction: Boolean = false
        )
        fun deleteCommentDone(
            isSuccess: Boolean,
            isChildComment: Boolean,
            commentEntity: CommentItemEntity? = null
        )
        fun updateCommentDone(
            isSuccess: Boolean,
            isChildComment: Boolean,
            commentEntity: CommentItemEntity? = null
        )
        /**
         * The description comes with the answers, just as getPollAnswerByOptionID takes one with
         * the option id.
         */
        fun onGetPollAnswerSuccess(listPollAnswer: ArrayList<PollAnswer>?, description: String)

        fun reactionPostDone()
        fun deletePostDone()
        fun loadMoreListChildCommentDone(isSuccess: Boolean, parentComment: CommentItemEntity)
        fun reactionCommentFail()
        /**
         * isRefreshData has the same name as the flag that getMentionUsers takes.
         */
        fun getMentionUsersDone(listMentions: ArrayList<MentionUser>?, isRefreshData: Boolean)
    }

    interface IPostDetailPresenter : IBasePresenter {
        fun getPostDetail(postID: Int)
        /**
         * The login is returned through the lambda, not through a view callback, and it may be
         * null.
         */
        fun getUserLogin(consumer: (UserLogin?) -> Unit)
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int)
        fun loadMoreComment(commentEntity: CommentItemEntity?)
        fun comment(commentEntity: CommentItemEntity)
        fun editComment(commentEntity: CommentItemEntity)
        fun getLikeCommentInfo(commentID: String)
        fun setRecentStickerGroup(stickerRecentGroup: EmotionGroupEntity)
        /**
         * emotion is the only nullable argument here, so an implementation must handle a call with
         * no emotion.
         */
        fun reactionComment(
            userID: String,
            commentEntity: CommentItemEntity,
            emotion: Emotion?
        )

        fun deleteComment(commentEntity: CommentItemEntity)
        /**
         * postID is a nullable Int here and in closePoll and viewPost, while getPostDetail and
         * unSavePost require a value.
         */
        fun deletePost(postID: Int?)
        fun getPollAnswerByOptionID(optionId: String, description: String)
        fun closePoll(postID: Int?)
        /**
         * The success consumer is optional and receives the list of upload results. Nothing in
         * this signature reports a failure.
         */
        fun uploadFile(
            listImages: ArrayList<FileModel>,
            state: Int,
            uploadSuccessConsumer: ((ArrayList<DataUploadFileEntity>) -> Unit)?
        )
        /**
         * complete defaults to null, so callers that need no notice can leave it out.
         */
        fun getEmotionGroup(activity: BaseActivity<*>, complete: (() -> Unit)? = null)
        fun viewPost(postID: Int?)
        fun unSavePost(postId: Int)
        /**
         * The consumer receives two results, isSuccess and canPosting, so a call that succeeds can
         * still report that posting is not allowed.
         */
        fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean, consumer: ((isSuccess:Boolean,canPosting:Boolean) -> Unit))
        fun insertPostLike(body: PostLikeEntity)
        /**
         * The view gets the isRefreshData value back through getMentionUsersDone, next to the
         * found users.
         */
        fun getMentionUsers(
            keyWord: String,
            itemLoaded: Int,
            userID: String,
            isRefreshData: Boolean,
            listTemp: ArrayList<MentionUser>?
        )
        fun loadMoreChildComment(commentEntity: CommentItemEntity)
    }
}
