package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.ReactionNewsFeedView
import com.cyretro.c.amis.customview.popup.ReactionPopup
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

@SuppressLint("ClickableViewAccessibility")
class ContentFeedViewHolder(
    view: View, val listener: NewsFeedAdapter.ItemListener, private val isOnGroup: Boolean = false, private val fileAttachmentClickConsumer: (FileAttachment) -> Unit
) : BaseViewHolder<IBaseNewsFeedItem>(view) {

    val user: User = MISACommon.getCacheUser()

    @SuppressLint("DefaultLocale")
    private fun bindBottom(postEntity: PostEntity) {
        // Any exception skips the rest of the binding and goes to handleException.
        try {
            val view = this.itemView
            displayLikeView(view, postEntity)

            if (AMISApplication.mInstance.userNewFeedPermission.canInsertComment) {
                view.findViewById<LinearLayout>(R.id.lnComment).visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the comment button's space, so the row layout does not shift.
                view.findViewById<LinearLayout>(R.id.lnComment).visibility = View.INVISIBLE
            }
            view.findViewById<LinearLayout>(R.id.lnLike).setOnClickListener {
                MISACommon.disableView(it)

                var isReset = false //Set lại về trạng thái ban đầu
                var isAnimation = false //Hiện animation like

                //Check user có trong list like chưa
                val postLikeEntity = PostLikeEntity(postEntity.postID, userID = user.userID, likeType = LikeType.TYPE_LIKE, userName = user.userName, isLike = true)
                //Nếu đã like thì ==> bỏ like
                //Nếu chưa like ==> gọi insert
                if (!postEntity.postLikes.isNullOrEmpty()) {
                    var isContain = false //Check list like chứa userID chưa

                    for (item in postEntity.postLikes!!) {
                        if (item.userID == postLikeEntity.userID) { //Nếu user đã có trong list like
                            isContain = true

                            if (item.isLike == true) { //Nếu đã like thì unlike
                                item.isLike = false
                                postLikeEntity.isLike = false
                                // When unliking, the entity sent to the listener has userID and
                                // userName cleared and isReset set, while the matching list item
                                // only has isLike flipped to false.
                                postLikeEntity.userID = null
                                postLikeEntity.userName = null
                                isReset = true
                            } else { //Nếu đã unlike thì like lại
                                item.isLike = true
                                // Liking again always resets the type to TYPE_LIKE, whatever
                                // reaction was stored before.
                                item.likeType = LikeType.TYPE_LIKE
                                isAnimation = true
                            }

                            // Only the first entry with this userID is toggled. Any later
                            // duplicates stay as they were.
                            break
                        }
                    }
                    if (!isContain) { // Nếu như chưa có trong listlike thì add mới
                        postEntity.postLikes!!.add(postLikeEntity)
                        isAnimation = true
                    }
                } else {
                    // Both a null list and an empty list end up as a new list holding just this
                    // user's like.
                    postEntity.postLikes = ArrayList()
                    postEntity.postLikes!!.add(postLikeEntity)
                    isAnimation = true
                }

                // postLikes is changed before the listener is told, so the like view shows the new
                // state without waiting for the listener.
                displayLikeView(view, postEntity)

                if (isAnimation) startAnimationLike(view)

                listener.onLikeOrDislike(postLikeEntity, adapterPosition, true, isReset)
            }

            view.findViewById<LinearLayout>(R.id.lnLike).setOnLongClickListener {
                val reactionPopup = ReactionPopup(view.context, postEntity.postLikes) {
                    val likeEntity = PostLikeEntity(postEntity.postID, userID = user.userID, userName = user.userName, isLike = true)
                    if (it?.type != null) {
                        likeEntity.likeType = it.type
                    } else {
                        likeEntity.likeType = LikeType.TYPE_LIKE
                    }
                    // Unlike a tap, a chosen reaction does not change postLikes locally, and it is
                    // reported with false, false.
                    listener.onLikeOrDislike(likeEntity, adapterPosition, false, false)
                }
                // The y-offset of minus the anchor height minus the popup height lifts the popup
                // above viewReaction instead of below it. For example, a 40px anchor and a 120px
                // popup give an offset of -160.
                reactionPopup.showAsDropDown(view.findViewById(R.id.viewReaction), 0, -view.findViewById<View>(R.id.viewReaction).height - reactionPopup.height)
                reactionPopup.touch()
                // Returning false leaves the long press unconsumed, so the framework may still
                // deliver the click on release.
                false
            }

            //Nếu có bình luận thì hiện số bình luận
            if (postEntity.totalCommentsCount > 0) {
                view.findViewById<TextView>(R.id.tvCommentCount).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvCommentCount).text = String.format(itemView.context.getString(R.string.comment_count), postEntity.totalCommentsCount.toString())
            } else {
                view.findViewById<TextView>(R.id.tvCommentCount).visibility = View.GONE
            }

            view.findViewById<LinearLayout>(R.id.lnComment).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickComment(postEntity, adapterPosition, true, false)
            }

            view.findViewById<TextView>(R.id.tvCommentCount).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickComment(postEntity, adapterPosition)
            }

            view.findViewById<ReactionNewsFeedView>(R.id.likeView).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickReactionList(postEntity.postLikes)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
