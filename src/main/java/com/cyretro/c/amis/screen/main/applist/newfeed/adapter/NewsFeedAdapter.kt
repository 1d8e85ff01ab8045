/*
 * Drives a mixed news feed list, where each item's type decides which of four row holders is
 * built. getItemViewType reads the type from the item. onCreateViewHolder inflates the matching
 * layout and wires the holder to the shared ItemListener, so clicks from posts, the create-post
 * row and the birthday strip reach one object. The birthday type also gets its own nested
 * horizontal NewFeedBirthdayAdapter, built once per holder.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseRecyclerViewAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.HorizSpaceLayoutDecoration
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PollDetail
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder.BirthdayListViewHolder
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder.ContentFeedViewHolder
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder.CreatePostViewHolder
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder.NoPermissionPostByHashtagViewHolder
import kotlinx.android.synthetic.main.item_newfeed_notification_birthday_list.view.*

class NewsFeedAdapter(
    context: Context,
    val listener: ItemListener,
    val isOnGroup: Boolean = false,
    val fileAttachmentClickConsumer: ((FileAttachment) -> Unit)
) : BaseRecyclerViewAdapter<IBaseNewsFeedItem>(context) {
    // The reference is taken from AppPreferences.cacheUser once, at construction. If the cached
    // user is later replaced, this field still holds the old object.
    val user: User = AppPreferences.cacheUser
    override fun getItemViewType(position: Int): Int {
        // Its itemType picks the holder in onCreateViewHolder.
        val item = data[position]
        return item.getItemType()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder<IBaseNewsFeedItem> {

        // Types 2, 3 and 0 each get their own row, and any other value becomes the create-post
        // row. For example, an item whose getItemType() is 3 gets a ContentFeedViewHolder, and one
        // returning 7 gets a CreatePostViewHolder.
        return when (viewType) {
            2 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_newfeed_notification_birthday_list, viewGroup, false)
                val vkTypeVH = BirthdayListViewHolder(view)
                // This setup runs once per created holder, not on every bind. Because of that, the
                // layout manager, click handler, adapter and spacing decoration are each attached
                // only once, and repeated binds do not stack extra decorations.
                vkTypeVH.itemView.rvBirthdayList.layoutManager =
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

                vkTypeVH.itemView.lnViewMoreBirthday.setOnClickListener {
                    MISACommon.disableView(it)
                    // Called with the default isSelectAll of false.
                    listener.viewAllBirthdayList()
                }

                // The nested adapter starts with no items and with preview mode off, so the
                // strip's first cell becomes the "all" tile. It gets the same listener, which
                // receives the birthday taps.
                val adapter = NewFeedBirthdayAdapter(context, null, false, listener)
                vkTypeVH.itemView.rvBirthdayList.adapter = adapter
                vkTypeVH.itemView.rvBirthdayList.addItemDecoration(
                    HorizSpaceLayoutDecoration(context)
                )
                vkTypeVH
            }
            3 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_content_news_feed, viewGroup, false)
                // This is the only holder that receives isOnGroup and the attachment callback.
                ContentFeedViewHolder(view, listener, isOnGroup = isOnGroup, fileAttachmentClickConsumer = fileAttachmentClickConsumer)
            }
            0 -> {
                val viewHashTag = LayoutInflater.from(context).inflate(R.layout.item_no_permission_post_by_hastag, viewGroup, false)
                // Built without the listener, unlike the other three holders.
                NoPermissionPostByHashtagViewHolder(viewHashTag)
            }

            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_create_post, viewGroup, false)
                CreatePostViewHolder(view, listener)
            }
        }
    }


    // Every holder in the feed reports its clicks through this single callback interface. Ten
    // methods have no body and must be implemented by the host. The other eleven have defaults:
    // most do nothing, and onShowAllOptionPoll forwards to onClickViewDetail.
    interface ItemListener {
        fun onClickCreatePost()
        fun onClickViewDetail(postItem: PostEntity, position: Int)
        fun onClickComment(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean = false, isScrollToBottom: Boolean = true)
        fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?)
        fun onLikeOrDislike(postLikeEntity: PostLikeEntity, position: Int, isLikeClick: Boolean, isDislike: Boolean)
        fun onPostScopeClick(userIds: List<String>?)
        fun onHashtagClick(newfeedHashtag: NewfeedHashtag)
        fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int)
        /**
         * position defaults to null, so a caller can pass only totalCount by name.
         */
        fun onViewCountClick(position: Int? = null, totalCount: Int)
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int)
        fun onShowVoteDetail(optionId: String, description: String) {}
        /**
         * A poll with more options than the row shows opens the post, where all of them are listed.
         */
        fun onShowAllOptionPoll(postItem: PostEntity, position: Int) {
            onClickViewDetail(postItem, position)
        }
        fun createPhoto() {}
        fun createVote() {}
        fun createShare() {}
        fun createIdea() {}
        fun onClickPostOption(postItem: PostEntity, position: Int) {}
        fun sendBirthdayMessage(birthdayItem: HRNotifyItem) {}
        /**
         * Two callers use this: the view-more link passes false and the "all" tile passes true.
         */
        fun viewAllBirthdayList(isSelectAll: Boolean = false) {}
        fun onClickViewInfo(postItem: PostEntity) {}
        fun onClickViewUserInfo(postItem: PostEntity) {}
    }
}
