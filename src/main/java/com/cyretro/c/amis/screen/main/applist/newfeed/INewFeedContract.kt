/*
 * Declares the presenter and view pair for the news feed screen. The view asks the presenter for
 * feed pages, poll answers, votes, likes, birthdays, reports and post actions. Results come back
 * through INewFeedView callbacks or through consumer lambdas passed in by the caller. sendVote and
 * onVote both take an adapterPosition, and getPollAnswerByOptionID and onGetPollAnswerSuccess both
 * take a description, so a reply can name the row or the text it belongs to.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.data.entities.newsfeed.BirthdayNewFeedItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportPostEntity
import com.cyretro.c.amis.data.entities.poll.PollAnswer

interface INewFeedContract {

    interface INewFeedPresenter : IBasePresenter {
        /**
         * isSwipe defaults to false, and the success callback takes an isSwipe flag too, so the
         * view can tell which kind of load finished.
         */
        fun getListNewsFeed(modifiedDate: String, isLoadMore: Boolean, isSwipe: Boolean = false, adapterPosition: Int)
        fun getPollAnswerByOptionID(optionId: String, description: String)
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int)

        fun insertPostLike(body: PostLikeEntity)
        fun checkActionWithPost(
            postID: Int?, authorID: String?, postType: Int,
            isEditPost: Boolean,
            consumer: (Boolean, Boolean) -> Unit
        )


        /**
         * Unlike checkActionWithPost, this one answers with a single nullable Int.
         */
        fun checkActionWithAdminGroupPost(groupID:Int? ,postID: Int? ,consumer: (value:Int?) -> Unit)


        fun getBirthdayList()

        fun getEmotionGroup(activity: BaseActivity<*>)

        fun closePoll(postID: Int?)
        fun unSavePost(postId: Int)

        fun saveReportNewsfeedPost(reportPostEntity: ReportPostEntity?)
        fun deletePost(postID: Int?)
        fun getUserNewFeedInfo()

    }

    interface INewFeedView : IBaseView {
        fun getListNewsFeedSuccess(
            listData: ArrayList<IBaseNewsFeedItem>?, isLoadMore: Boolean,
            canLoadmore: Boolean, lastModifiedDate: String, isSwipe: Boolean
        )

        fun getListNewFeedError()
        fun onGetPollAnswerSuccess(listPollAnswer: ArrayList<PollAnswer>?, description: String)
        fun onVote(adapterPosition: Int)
        fun getListBirthdayDone(birthdayListItem: BirthdayNewFeedItemEntity?)
        fun onSuccessReportNewsfeedPost()
    }
}
