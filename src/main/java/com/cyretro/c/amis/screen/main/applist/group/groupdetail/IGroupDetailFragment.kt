/*
 * Declares the contract between the group detail view and its presenter. Results come back in two
 * ways. Pinning, leaving, deleting and member loading answer through the view's named success
 * callbacks, with onFailed as a general failure callback. Overview, post, poll-answer and
 * member-change calls instead hand their result to a consumer lambda the caller passes in.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.poll.PollAnswer
import com.cyretro.c.amis.data.model.DeleteGroupParam
import com.cyretro.c.amis.data.model.GroupOverview
import com.cyretro.c.amis.data.model.UpdateBannerParam
import com.cyretro.c.amis.data.param.coverimage.DeleteImageGroupParam

/**
 * The group detail screen and its presenter: overview, posts, members, join requests, cover and
 * the group's own settings (pin, leave, delete).
 */
interface IGroupDetailFragment {
    interface IGroupDetailFragmentView : IBaseView {
        /**
         * Lets the presenter read the overview the screen currently holds; it may be null.
         */
        fun getOverViewObject(): GroupOverview?
        fun getUserInformationSuccess(entity: GroupOverview?)
        /**
         * Both the member list and the total may be null, and the total is passed separately from
         * the list's size.
         */
        fun getListMemberInGroupSuccess(listUserGroup: ArrayList<UserGroup>?, totalMember: Int?)
        fun showShimmerListPost()
        fun hideShimmerListPost()
        fun setPinGroupSuccess()
        fun onLeftOutGroupSuccess()
        fun deleteGroupSuccess()
        fun deleteImageGroupSuccess()
        fun onFailed()
    }

    interface IGroupDetailFragmentPresenter : IBasePresenter {
        fun getUserInformation(groupID: Int?)
        fun setPinGroup(param: UpdateBannerParam?)
        fun onLeftOutGroup(param: DeleteGroupParam?)
        fun deleteGroup(integer: Int?)
        fun deleteImageGroup(param: DeleteImageGroupParam?)
        fun updateBannerGroup(updateBanerGroup: UpdateBannerParam?)
        /**
         * Unlike getUserInformation, which answers through getUserInformationSuccess, this hands
         * the overview straight to the caller's consumer.
         */
        fun getGroupDetailOverview(groupID: Int?, consumer: (GroupOverview) -> Unit)
        fun insertPostLike(body: PostLikeEntity)
        fun unSavePost(postId: Int)
        /**
         * The page of posts arrives through the consumer rather than through a view callback.
         */
        fun getListNewsFeed(groupID: Int?, date: String, isLoadMore: Boolean, isSwipe: Boolean, consumer: (ArrayList<PostEntity>) -> Unit)
        fun getPollAnswerByOptionID(optionId: String, description: String, consumer: (ArrayList<PollAnswer>) -> Unit)
        fun getListMemberInGroup(groupId: Int?)
        /**
         * The three member-list calls that follow take the affected users as one list and report
         * completion through a consumer with no arguments.
         */
        fun addMember(groupName: String, groupId: Int, list: ArrayList<UserGroup>, groupApprovalType: Int?, addMemberSuccessConsumer: () -> Unit)
        fun reject(groupName: String, groupID: Int, list: ArrayList<UserGroup>, rejectSuccessConsumer: () -> Unit)
        fun invitePeopleToGroup(groupID: Int?, list: ArrayList<UserGroup>, consumer: () -> Unit)
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int, voteSuccessConsumer: () -> Unit)
        fun closePoll(postID: Int?)
        /**
         * The consumer receives two flags for the post given by postID and authorID: whether
         * editing is allowed and whether it is unsaved.
         */
        fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean, consumer: (isAllowEdit: Boolean, isUnSave: Boolean) -> Unit)
        fun deletePost(postID: Int?)
    }
}
