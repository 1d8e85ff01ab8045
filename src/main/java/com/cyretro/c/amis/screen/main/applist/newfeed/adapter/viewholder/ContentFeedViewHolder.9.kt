package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.ReactionDisplayView
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.ListVoted
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

class ContentFeedViewHolder(itemView: View,
                            val listener: NewsFeedAdapter.ItemListener,
                            val isOnGroup: Boolean,
                            val fileAttachmentClickConsumer: (FileAttachment) -> Unit
) : BaseViewHolder<IBaseNewsFeedItem>(itemView) {
    
    /**
     * The user is read once when the holder is created, and the same instance is then used across
     * later binds.
     */
    val user: User = AppPreferences.cacheUser

    
    private fun setLikeAction(ivLike: AppCompatImageView?, tvLike: TextView?, myLike: PostLikeEntity,) {
        try {
            // Like types not listed here leave the icon, label and color unchanged. Either view
            // may be null and is then skipped.
            when (myLike.likeType) {
                LikeType.TYPE_LIKE -> {
                    ivLike?.setImageResource(R.drawable.ic_bangtin_liked)
                    tvLike?.text = context.getString(R.string.reaction_like)
                    tvLike?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.likeActiveColor
                        )
                    )
                }
                LikeType.TYPE_LOVE -> {
                    ivLike?.setImageResource(R.drawable.ic_love)
                    tvLike?.text = context.getString(R.string.reaction_love)
                    tvLike?.setTextColor(ContextCompat.getColor(context, R.color.redTag))
                }
                LikeType.TYPE_HAHA -> {
                    ivLike?.setImageResource(R.drawable.ic_haha)
                    tvLike?.text = context.getString(R.string.reaction_laugh)
                    tvLike?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimaryYellow
                        )
                    )
                }
                LikeType.TYPE_WOW -> {
                    ivLike?.setImageResource(R.drawable.ic_wow)
                    tvLike?.text = context.getString(R.string.reaction_surprise)
                    tvLike?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimaryYellow
                        )
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    
    private fun setReactionData(user: User, commentItem: CommentItemEntity) {
        // A null commentsLike is shown as an empty list. The hint view is filled with the same
        // data and is used for measuring in setReactionLocation.
        itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint)
            .setViews(user, commentItem.commentsLike ?: ArrayList(), true)
        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction)
            .setViews(user, commentItem.commentsLike ?: ArrayList())
        // The offsets below read measuredWidth and width, which are only meaningful after a layout
        // pass. Posting with a 150 ms delay on the comment bound defers the read until after this
        // bind.
        itemView.findViewById<LinearLayout>(R.id.lnBoundParentComment).postDelayed({
            setReactionLocation(commentItem)
        }, 150)

    }

    
    private fun setReactionLocation(commentItem: CommentItemEntity) {
        // rdvReaction is only positioned and shown when rdvReactionHint is visible; otherwise it
        // is hidden.
        if (itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).visibility == View.VISIBLE) {
            itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).visibility =
                View.VISIBLE
            // Clearing all four anchors first keeps constraints set for an earlier comment in a
            // recycled row from mixing with the new ones.
            val set = ConstraintSet()
            set.clone(itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound))
            set.clear(R.id.rdvReaction, ConstraintSet.TOP)
            set.clear(R.id.rdvReaction, ConstraintSet.BOTTOM)
            set.clear(R.id.rdvReaction, ConstraintSet.START)
            set.clear(R.id.rdvReaction, ConstraintSet.END)
            if (commentItem.isHasAttachment) {
                // The width is the hint's width plus the attachment icon, less a small padding. If
                // that overflows vBound, the reactions drop below the name and align to its end.
                // Otherwise they sit beside the name, on its bottom line.
                val isOverLocation =
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).measuredWidth +
                            itemView.findViewById<AppCompatImageView>(R.id.ivAttachComment).width -
                            context.resources.getDimensionPixelSize(R.dimen.padding_small) >
                            itemView.findViewById<View>(R.id.vBound).measuredWidth
                if (isOverLocation) {
                    set.connect(R.id.rdvReaction, ConstraintSet.TOP, R.id.tvCommentName, ConstraintSet.BOTTOM, 0)
                    set.connect(R.id.rdvReaction, ConstraintSet.END, R.id.tvCommentName, ConstraintSet.END, 0)
                } else {
                    set.connect(R.id.rdvReaction, ConstraintSet.BOTTOM, R.id.tvCommentName, ConstraintSet.BOTTOM, 0)
                    set.connect(R.id.rdvReaction, ConstraintSet.START, R.id.tvCommentName, ConstraintSet.END, 0)
                }
                set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                if (isOverLocation) {
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                        0F
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                        context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                } else {
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                        context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                        context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                }
            } else {
                // For an image-only comment (image present, blank body), the reactions are pinned
                // to the image's bottom and inset from its start by _75sdp.
                if (!commentItem.bodyImage.isNullOrEmpty() && commentItem.body.isNullOrEmptyOrBlankValue()) {
                    set.connect(R.id.rdvReaction, ConstraintSet.BOTTOM, R.id.lnCommentImg, ConstraintSet.BOTTOM, 0)
                    set.connect(R.id.rdvReaction, ConstraintSet.START, R.id.lnCommentImg, ConstraintSet.START, context.resources.getDimensionPixelSize(R.dimen._75sdp))
                    set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                } else {
                    // The same overflow test is made against the text bubble. If the hint plus the
                    // bubble width, less padding_content, exceeds the bound, the reactions move
                    // under the name block instead of beside it.
                    val isOverLocation =
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).measuredWidth + itemView.findViewById<LinearLayout>(R.id.lnParentComment).measuredWidth - context.resources.getDimensionPixelSize(
                            R.dimen.padding_content
                        ) > itemView.findViewById<LinearLayout>(R.id.lnBoundParentComment).measuredWidth
                    if (isOverLocation) {
                        set.connect(
                            R.id.rdvReaction,
                            ConstraintSet.TOP,
                            R.id.llNameBoundCommentLike,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        set.connect(
                            R.id.rdvReaction,
                            ConstraintSet.END,
                            R.id.llNameBoundCommentLike,
                            ConstraintSet.END,
                            0
                        )
                        set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                    } else {
                        set.connect(
                            R.id.rdvReaction,
                            ConstraintSet.BOTTOM,
                            R.id.llNameBoundCommentLike,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        set.connect(
                            R.id.rdvReaction,
                            ConstraintSet.START,
                            R.id.llNameBoundCommentLike,
                            ConstraintSet.END,
                            0
                        )
                    }
                    set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                    if (isOverLocation) {
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                    } else {
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                            0F
                        // This pulls the reaction view left by the free space to the right of the
                        // comment bubble. For example, if the bound is 600 px, the parent is 400
                        // px and padding_small is 8 px, the shift is _minus4sdp - 192 px.
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat() -
                                    ((itemView.findViewById<LinearLayout>(R.id.lnBoundParentComment).measuredWidth -
                                    itemView.findViewById<LinearLayout>(R.id.lnParentComment).measuredWidth).toFloat() -
                                context.resources.getDimensionPixelSize(R.dimen.padding_small))
                    }
                }
            }
        } else
            itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).visibility =
                View.GONE
    }


    private fun setSpannableClick(
        postEntity: PostEntity, mContent: Spanned, mStartIndex1: Int,
        mEndIndex1: Int, mStartIndex2: Int
    ): SpannableString {
        return try {
            val string = SpannableString(mContent)
            val clickUserInfoSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener.onClickViewUserInfo(postEntity)
                }

                // This drops the link underline and forces black, so the name reads as plain text
                // while staying clickable.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = context.resources.getColor(R.color.black)
                }
            }
            val clickGroupSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // This opens the group screen for the post's groupID.
                    val intent = Intent(context, EmptyGroupActivity::class.java)
                    intent.putExtra(MISAConstant.GROUP_ID, postEntity.groupID)
                    context.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = context.resources.getColor(R.color.black)
                }
            }
            // mStartIndex1..mEndIndex1 covers the author's name, which opens the user info through
            // the listener.
            string.setSpan(clickUserInfoSpan, mStartIndex1, mEndIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The group span always runs to the end of the text. Indices outside the text, or a
            // start after its end, make setSpan throw, and the caller then gets an empty
            // SpannableString.
            string.setSpan(clickGroupSpan, mStartIndex2, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            string
        } catch (e: Exception) {
            MISACommon.handleException(e)
            SpannableString("")
        }
    }
    
    private fun startAnimationLike(view: View) {
        val animation = AnimationUtils.loadAnimation(view.context, R.anim.anim_like)
        val animation2 = AnimationUtils.loadAnimation(view.context, R.anim.anim_like_done)
        // The two animations are chained: anim_like_done starts on ivLike when anim_like ends.
        // Both look up ivLike inside the given view, so that view must contain it.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation?) {}

            // Plays the finishing part of the like animation once the first part ends
            override fun onAnimationEnd(anim: Animation?) {
                view.findViewById<AppCompatImageView>(R.id.ivLike).startAnimation(animation2)
            }

            override fun onAnimationRepeat(anim: Animation?) {}
        })
        animation2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation?) {}

            override fun onAnimationEnd(anim: Animation?) {}

            override fun onAnimationRepeat(anim: Animation?) {}
        })
        view.findViewById<AppCompatImageView>(R.id.ivLike).startAnimation(animation)
    }
    
    private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
        return try {
            // This matches against the cached user at call time, not the user captured when the
            // holder was built. A null list gives false, as does any exception.
            listVoted?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } != null
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return false
        }
    }
}
