/*
 * Declares the contract between the author profile screen and its presenter. The presenter loads a
 * user's feed posts, contact details, display configuration, poll answers and cover image. It
 * reports each outcome back through a matching view callback, such as a success and failure pair
 * for the cover image. A few presenter calls instead answer through a lambda passed in by the
 * caller, so those results bypass the view interface.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.data.entities.contact.DisplayFieldConfigEntity
import com.cyretro.c.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.c.amis.data.entities.contact.EmployeeEntity
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportUserEntity
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.entities.profile.CoverImage

import java.util.ArrayList

interface IAuthorProfileContract {
    interface IAuthorProfileView : IBaseView {
        fun getDisplayConfigSuccess(listDisplayConfig: ArrayList<DisplayGroupConfigEntity>?)
        fun getListNewFeedError()
        fun getUserNewFeedInfoDone(isSuccess: Boolean, user: UserInfoNewFeed?)
        fun getUserContactInfoDone(isSuccess: Boolean, employee: EmployeeEntity?)
        fun bindDepartmentName()
        fun onGetPollAnswerSuccess(listPollAnswer: ArrayList<PollAnswer>?, description: String)
        /**
         * Names its parameters like getListNewsFeed (isLoadMore, adapterPosition) and adds
         * canLoadMore and lastModifiedDate for the view's paging state.
         */
        fun getListNewsFeedSuccess(
            listData: ArrayList<IBaseNewsFeedItem>?,
            isLoadMore: Boolean,
            canLoadMore: Boolean,
            lastModifiedDate: String,
            adapterPosition: Int
        )

        /**
         * Takes an untyped list, so the view must check each element's type before use.
         */
        fun onSuccessConvertDataConfigToItem(listItem: ArrayList<Any>)
        fun onVote(adapterPosition: Int)
        fun onSuccessReportUser()
        fun getCoverImageProfile(data: CoverImage?)
        fun getCoverImageProfileFailed()
        fun removeCoverImageSuccess()
    }

    interface IAuthorProfilePresenter : IBasePresenter {
        fun getUserNewFeedInfo(userID: String)
        fun getDisplayConfig()
        fun getUserContactInfo(userID: String)
        fun getAllOrganization()
        fun getPollAnswerByOptionID(optionId: String, description: String)
        /**
         * The consumer gets four Booleans by position only, so implementer and caller must agree
         * on which slot means what.
         */
        fun getPermissionProfile(
            userId: String,
            consumer: (Boolean, Boolean, Boolean, Boolean) -> Unit
        )

        /**
         * postID and authorID may be null; the answer comes back as two Booleans through the
         * consumer, not the view.
         */
        fun checkActionWithPost(
            postID: Int?,
            authorID: String?,
            postType: Int,
            isEditPost: Boolean,
            consumer: (Boolean, Boolean) -> Unit
        )

        /**
         * publishedDate is a String, matching the String lastModifiedDate that
         * getListNewsFeedSuccess hands back.
         */
        fun getListNewsFeed(publishedDate: String, isLoadMore: Boolean, userID: String, adapterPosition: Int)
        fun unSavePost(postId: Int)
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int)
        fun getEmotionGroup(activity: BaseActivity<*>)
        fun convertDataConfigToItem(
            dataConfig: DisplayFieldConfigEntity,
            employeeEntity: EmployeeEntity,
            groupConfigCode: String?
        )

        /**
         * Each of the three Strings passed to the consumer may be null, so callers must check them
         * before use.
         */
        fun getMilatroIdByUserId(
            userID: String,
            consumer: (String?, String?, String?) -> Unit
        )

        /**
         * Answers only through the lambda, with a single Boolean.
         */
        fun getEmployeeConnectedApp(haveEmployeeProfile: (Boolean) -> Unit)
        fun saveReportUser(param: ReportUserEntity?)
        fun closePoll(postID: Int?)
        fun getCoverImageProfile(userId: String?)
        fun removeCoverImageProfile(coverImageID: String?)
        fun insertPostLike(body: PostLikeEntity)
    }
}
