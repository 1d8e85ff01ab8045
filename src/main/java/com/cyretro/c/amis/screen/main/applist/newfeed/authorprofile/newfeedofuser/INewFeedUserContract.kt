/*
 * Declares the contract between the presenter and view of a screen showing one user's news feed
 * posts. The presenter takes requests such as paging by published date and user ID, deleting,
 * unsaving or liking a post, closing a poll and voting. It answers through the view's methods,
 * except for post permission checks, which answer through a callback.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.newfeedofuser

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import java.util.ArrayList

interface INewFeedUserContract {
    interface INewFeedUserView : IBaseView {
        fun getListNewFeedError()
        fun getListNewsFeedSuccess(
            listData: ArrayList<IBaseNewsFeedItem>?,
            isLoadMore: Boolean,
            canLoadMore: Boolean,
            lastModifiedDate: String,
            adapterPosition: Int
        )

        fun onVote(adapterPosition: Int)
        fun onGetPollAnswerSuccess(
            listPollAnswer: ArrayList<PollAnswer>?,
            description: String
        )
    }

    interface INewFeedUserPresenter : IBasePresenter {
        /**
         * The view's getListNewsFeedSuccess has matching isLoadMore and adapterPosition
         * parameters, so an implementation can tell a first page from an appended one.
         */
        fun getListNewsFeed(
            publishedDate: String,
            isLoadMore: Boolean,
            userID: String,
            adapterPosition: Int
        )

        fun getEmotionGroup(activity: BaseActivity<*>)
        fun deletePost(postID: Int?)
        fun unSavePost(postId: Int)
        fun insertPostLike(body: PostLikeEntity)
        fun closePoll(postID: Int?)
        fun getPollAnswerByOptionID(optionId: String, description: String)
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int)


        /**
         * Answers through consumer rather than a view method, giving whether the post can be
         * deleted and whether it can be reported.
         */
        fun checkActionWithPost(
            postID: Int?,
            authorID: String?,
            postType: Int,
            isEditPost: Boolean,
            consumer: (canDelete: Boolean, canReport: Boolean) -> Unit
        )

    }


}
