/*
 * Routes news-feed item events from NewsFeedAdapter on the author profile screen to the hosting
 * AuthorProfileActivity. It opens post detail or post creation through the activity's navigator,
 * shows bottom sheets on its supportFragmentManager, and forwards likes, votes and poll lookups to
 * its presenter. Like handling first edits the adapter's cached PostEntity and redraws that row,
 * then sends the like to the presenter. Several handlers catch exceptions and pass them to
 * MISACommon.handleException instead of letting them propagate. The listener keeps no state of its
 * own; everything it reads or changes lives on the activity.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import android.content.Intent
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.c.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet

class AuthorProfileItemListener(private val activity: AuthorProfileActivity): NewsFeedAdapter.ItemListener{
    /**
     * Poll image clicks are ignored on this screen.
     */
    override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {

    }

    override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
        ReactionBottomSheet(postLikes).show(activity.supportFragmentManager)
    }

    override fun onClickComment(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean, isScrollToBottom: Boolean) {
        // The comparison with true means a null IsLockComment counts as unlocked and opens the
        // detail screen.
        if (postItem.IsLockComment == true){
            activity.showMessage(activity.getString(R.string.lock_comment))
        }
        else{
            // NAVIGATE_FROM tags the request with the AUTHOR_PROFILE_ACTIVITY code; the other
            // extras pass through the caller's flags and position.
            activity.navigator.startActivity(Intent(activity, PostDetailActivity::class.java).apply {
                putExtra("IS_SHOW_KEY_BROAD", isShowKeyBroad)
                putExtra("POST_ITEM", postItem)
                putExtra("POSITION", position)
                putExtra("NAVIGATE_FROM", EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code)
                putExtra("NEED_SCROLL_BOTTOM", isScrollToBottom) })
        }
    }

    /**
     * Uses the same extras as onClickComment, but with the keyboard hidden and no
     * NEED_SCROLL_BOTTOM. There is no lock check, so locked posts still open here.
     */
    override fun onClickViewDetail(postItem: PostEntity, position: Int) {
     /*
        Chuyển Activity sang chi tiết bài viết
         */
        Intent(activity, PostDetailActivity::class.java).apply {
            putExtra("IS_SHOW_KEY_BROAD", false)
            putExtra("POST_ITEM", postItem)
            putExtra("POSITION", position)
            putExtra("NAVIGATE_FROM", EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code)
        }.apply {
            activity.navigator.startActivity(this)
        }
    }

    override fun onClickCreatePost() {
        when {
            // Any one of the three insert permissions is enough. For example, a user with only
            // canInsertPoll still reaches CreatePostActivity.
            AMISApplication.mInstance.userNewFeedPermission.canInsertInnovation
                    || AMISApplication.mInstance.userNewFeedPermission.canInsertStatus
                    || AMISApplication.mInstance.userNewFeedPermission.canInsertPoll ->
                activity.navigator.startActivity(Intent(activity, CreatePostActivity::class.java))
            else -> activity.showMessage(activity.getString(R.string.not_permission))
        }
    }

    override fun onLikeOrDislike(
        postLikeEntity: PostLikeEntity,
        position: Int,
        isLikeClick: Boolean,
        isDislike: Boolean
    ) {
        try {
            // An out-of-range position throws and lands in the catch below. A non-PostEntity item
            // yields null, so the local edits are skipped but the presenter call still runs.
            val postDetail =
                activity.adapter?.data?.get(position) as? PostEntity

            // The cached post is edited only when isLikeClick is false; otherwise only the
            // presenter call below runs.
            if (!isLikeClick) {


                // True only for a non-null, non-empty list. When postDetail is null, the else
                // branch's assignment does nothing because of the safe call.
                if (postDetail?.postLikes.isNullOrEmpty() == false) {
                    var isIncludeListLiker = false
                    /**
                     * Kiểm tra hiện tại có tồn tại trong danh sách like bài viết này không
                     * Nếu có không addd vào nữa mà chỉ sửa lại
                     */
                    for (liker in postDetail?.postLikes ?: arrayListOf()) {
                        // Entries are matched by userID and updated in place rather than
                        // duplicated. If that user is already listed, the new likeType replaces
                        // the old one and the list size stays the same.
                        if (liker.userID == postLikeEntity.userID) {
                            liker.likeType = postLikeEntity.likeType
                            liker.isLike = true
                            isIncludeListLiker = true
                            break
                        }
                    }
                    /**
                     * Add user vào list like
                     */
                    if (!isIncludeListLiker) {
                        postDetail?.postLikes?.add(postLikeEntity)
                    }

                } else {
                    /**
                     * Tạo list like mới
                     */
                    postDetail?.postLikes = arrayListOf(postLikeEntity)
                }

                // Redraws only the affected row so it shows the edited likes.
                activity.adapter?.notifyItemChanged(position)
            }

            // Runs on every path that gets this far, including when the local update was skipped.
            activity.mPresenter.insertPostLike(postLikeEntity)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onPostScopeClick(listOrganizationName: List<String>?) {
        try {
            // Null or empty scope lists show no sheet.
            if (!listOrganizationName.isNullOrEmpty()) {
                activity.supportFragmentManager.also {
                    // The cast needs an ArrayList at runtime. Any other List type throws, the
                    // catch below absorbs it, and no sheet appears.
                    OrganizationScopeListBottomSheet(listOrganizationName as ArrayList<String>).show(
                        it
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onShowVoteDetail(optionId: String, description: String) {
        try {
                activity.mPresenter.getPollAnswerByOptionID(optionId, description)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onViewCountClick(id: Int?, countView: Int) {
        // A zero view count opens nothing; a null id is sent as 0.
        if (countView > 0) {
            ViewCountDetailBottomSheet.newInstance(id ?: 0, countView).show(activity.supportFragmentManager)
        }
    }

    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
        try {
            activity.mPresenter.sendVote(pollDetail, adapterPosition)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onHashtagClick(value: NewfeedHashtag) {
        // Adds the hashtag screen into the activity's R.id.container.
        activity.navigator.addFragment(R.id.container, HashtagDetailFragment(value))
    }

}
