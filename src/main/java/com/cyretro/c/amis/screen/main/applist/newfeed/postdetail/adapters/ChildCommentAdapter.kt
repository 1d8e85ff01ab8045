/*
 * Binds one reply comment per row of a list, showing the author, the decoded text or mentions, a
 * sticker or emotion image, an attached picture, a time label and the reaction state. The adapter
 * hands each non-null item to ChildCommentVH.bindData. That method fills the views, then calls
 * setReactionData and finally initEvent. setReactionData schedules setReactionLocation 100 ms
 * later, which rebuilds the constraints of rlCommentBound from measured widths. Every user action
 * is forwarded to the ICommentAction given to the adapter and shared by all holders.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters

import android.content.Context
import android.text.SpannableString
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.GlideApp
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.ViewUtils
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_child_comment.view.*

class ChildCommentAdapter(
    ctx: Context,
    its: ArrayList<CommentItemEntity>?,
    private val user: User,
    private val actionCallback: ICommentAction
) :
    ExtRecyclerViewAdapter<CommentItemEntity, ChildCommentAdapter.ChildCommentVH>(ctx, its) {
    // Null items are skipped. The last-row flag is true only when position equals itemCount minus
    // one, using the adapter's own count.
    override fun onBindContentViewHolder(
        holder: ChildCommentVH,
        data: CommentItemEntity?,
        position: Int
    ) {
        data?.apply {
            holder.bindData(this, position == itemCount - 1, user)
        }
    }

    // Each holder gets the adapter's single ICommentAction, so all rows report to the same
    // receiver.
    override fun onCreateContentViewHolder(
        view: View,
        viewType: Int
    ): ChildCommentVH {
        return ChildCommentVH(view, actionCallback)
    }

    // The inflated layout must contain every view id used by the holder's synthetic view
    // accessors, or binding fails.
    override fun getLayoutContentId(): Int = R.layout.item_child_comment


    // A holder is reused across items, so each bindData must reset every view it touches, whether
    // by setting it visible or gone, or by replacing its background or text.
    class ChildCommentVH(
        itemView: View,
        private val actionCallback: ICommentAction
    ) :
        ExtRecyclerViewHolder(itemView) {
        /**
         * Loaded once per holder and shared by the reaction and reply labels, which both start it
         * on click.
         */
        private val animScale: Animation =
            AnimationUtils.loadAnimation(context, R.anim.scale_reaction_text)

        /**
         * Runs on every bind, replacing the previous listeners so that each lambda captures the
         * current commentItem instead of a recycled one.
         */
        private fun initEvent(root: View, commentItem: CommentItemEntity) {
            root.imgChildComment.setOnClickListener {
                MISACommon.disableView(it)
                actionCallback.onCommentImageClick(commentItem.commentImage)
            }
            // Long presses on the image, bubble, text and emotion all go to clickItem. Returning
            // true consumes the press, so the plain click listener on the same view does not also
            // fire.
            root.imgChildComment.setOnLongClickListener {
                actionCallback.clickItem(commentItem)
                MISACommon.disableView(it)
                true
            }
            root.lnParentComment.setOnLongClickListener {
                actionCallback.clickItem(commentItem)
                MISACommon.disableView(it)
                true
            }
            root.tvContent.setOnLongClickListener {
                actionCallback.clickItem(commentItem)
                MISACommon.disableView(it)
                true
            }
            root.ivEmotion.setOnLongClickListener {
                actionCallback.clickItem(commentItem)
                MISACommon.disableView(it)
                true
            }
            // A tap on the reaction summary opens the reaction icon action, which is separate from
            // the tap on the reaction label below.
            root.rdvReaction.setOnClickListener {
                actionCallback.clickReactionIcon(commentItem)
                MISACommon.disableView(it)
            }
            // Animates the label before forwarding the click, so the feedback starts even if the
            // callback takes time.
            root.tvReaction.setOnClickListener {
                root.tvReaction.startAnimation(animScale)
                actionCallback.clickReaction(commentItem)
                MISACommon.disableView(it)
            }
            // Gets the pressed view as well as the item, so the callback has the label view to
            // work with. Returning true keeps the tap handler from firing.
            root.tvReaction.setOnLongClickListener {
                actionCallback.longClickReaction(commentItem, it)
                true
            }
            root.tvReply.setOnClickListener {
                root.tvReply.startAnimation(animScale)
                actionCallback.replyComment(commentItem)
                MISACommon.disableView(it)
            }
            // The avatar and the user name both lead to the same viewUserInfo call.
            root.avAvatar.setOnClickListener {
                MISACommon.disableView(it)
                actionCallback.viewUserInfo(commentItem)
            }
            root.tvCommentUserName.setOnClickListener {
                MISACommon.disableView(it)
                actionCallback.viewUserInfo(commentItem)
            }
        }

        /**
         * A null commentsLike becomes an empty list for both reaction views. The hint view's later
         * visibility is what setReactionLocation checks to decide whether the summary is shown at
         * all.
         */
        private fun setReactionData(user: User, commentItem: CommentItemEntity) {
            itemView.rdvReactionHint.setViews(
                user,
                commentItem.commentsLike ?: arrayListOf(),
                true
            )
            // The lambda receives the current user's reaction type, or null for none, and restyles
            // the label to match.
            itemView.rdvReaction.setViews(
                user,
                commentItem.commentsLike ?: arrayListOf()
            ) {
                // No reaction shows the plain like label in gray, the same text as a like but not
                // highlighted.
                if (it == null) {
                    itemView.tvReaction.text = itemView.context.getString(R.string.reaction_like)
                    itemView.tvReaction.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.textGrayDark
                        )
                    )
                } else {
                    // Love is shown in red, and haha and wow share the yellow color. A value
                    // outside these four cases leaves the label as it was.
                    when (it) {
                        LikeType.TYPE_LIKE -> {
                            itemView.tvReaction.text =
                                itemView.context.getString(R.string.reaction_like)
                            itemView.tvReaction.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.likeActiveColor
                                )
                            )
                        }
                        LikeType.TYPE_LOVE -> {
                            itemView.tvReaction.text =
                                itemView.context.getString(R.string.reaction_love)
                            itemView.tvReaction.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.redTag
                                )
                            )
                        }
                        LikeType.TYPE_HAHA -> {
                            itemView.tvReaction.text =
                                itemView.context.getString(R.string.reaction_laugh)
                            itemView.tvReaction.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.colorPrimaryYellow
                                )
                            )
                        }
                        LikeType.TYPE_WOW -> {
                            itemView.tvReaction.text =
                                itemView.context.getString(R.string.reaction_surprise)
                            itemView.tvReaction.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.colorPrimaryYellow
                                )
                            )
                        }
                    }
                }
            }

            // Positioning is deferred by 100 ms on the view's message queue, so the measured
            // widths it compares are read after this bind returns.
            itemView.rdvReaction.postDelayed({
                setReactionLocation(commentItem)
            }, 100)
        }

        /**
         * Places the reaction summary in one of three layouts: next to an attachment, next to a
         * sticker-only comment, or next to the text bubble. The summary is hidden when the hint
         * view is not visible.
         */
        private fun setReactionLocation(commentItem: CommentItemEntity) {
            if (itemView.rdvReactionHint.isVisible) {
                itemView.rdvReaction.visibility = View.VISIBLE
                // Starts from the current constraints of rlCommentBound, so only the four cleared
                // sides of the target id change when applied.
                val c = ConstraintSet()
                c.clone(itemView.rlCommentBound)
                // re-anchor the reaction view inside rlCommentBound
                c.clear(2131363764, ConstraintSet.TOP)
                c.clear(2131363764, ConstraintSet.BOTTOM)
                c.clear(2131363764, ConstraintSet.START)
                c.clear(2131363764, ConstraintSet.END)
                // Overflow when hint width plus attachment width minus padding_small exceeds
                // vBound. For example, 120 + 200 − 8 = 312 > 300, so the target goes below the
                // anchor and is aligned to its end.
                if (commentItem.isHasAttachment) {
                    val overflowSize =
                        itemView.rdvReactionHint.measuredWidth + itemView.ivAttachComment.width - context.resources.getDimensionPixelSize(
                            R.dimen.padding_small
                        ) > itemView.vBound.measuredWidth

                    if (overflowSize) {
                        c.connect(
                            2131363764,
                            ConstraintSet.TOP,
                            2131362625,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        c.connect(
                            2131363764,
                            ConstraintSet.END,
                            2131362625,
                            ConstraintSet.END,
                            0
                        )
                    } else {
                        // Without overflow, the target's bottom lines up with the anchor's bottom
                        // and its start touches the anchor's end, so it sits beside the
                        // attachment.
                        c.connect(
                            2131363764,
                            ConstraintSet.BOTTOM,
                            2131362625,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        c.connect(
                            2131363764,
                            ConstraintSet.START,
                            2131362625,
                            ConstraintSet.END,
                            0
                        )
                    }

                    c.applyTo(itemView.rlCommentBound)

                    // Both cases shift down by _minus4sdp. Only the side-by-side case also shifts
                    // horizontally by the same amount.
                    if (overflowSize) {
                        itemView.rdvReaction.translationX = 0f
                        itemView.rdvReaction.translationY =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp)
                                .toFloat()
                    } else {
                        itemView.rdvReaction.translationY =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp)
                                .toFloat()
                        itemView.rdvReaction.translationX =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp)
                                .toFloat()
                    }
                    // The time label's vertical offset is reset when the summary is visible. The
                    // bottom spacer is always hidden for attachments.
                    if (itemView.rdvReaction.isVisible)
                        itemView.tvCommentTime.translationY = 0f
                    itemView.vSpaceBottomReaction.visibility = View.GONE
                } else {
                    // Sticker-only comments, with a bodyImage and a blank body, pin the target
                    // beside 2131362724 with no offset and no spacer.
                    if (commentItem.bodyImage.isNullOrEmpty().not() && commentItem.body.isNullOrEmptyOrBlankValue()
                    ) {
                        c.connect(
                            2131363764,
                            ConstraintSet.BOTTOM,
                            2131362724,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        c.connect(
                            2131363764,
                            ConstraintSet.START,
                            2131362724,
                            ConstraintSet.END,
                            0
                        )
                        c.applyTo(itemView.rlCommentBound)
                        itemView.rdvReaction.translationX = 0f
                        itemView.rdvReaction.translationY = 0f
                        itemView.vSpaceBottomReaction.visibility = View.GONE
                    } else {
                        // For text comments, overflow when hint width plus bubble width minus
                        // padding_content exceeds lnBoundParentComment's width, e.g. 150 + 500 −
                        // 12 = 638 > 600.
                        val overflowSize =
                            itemView.rdvReactionHint.measuredWidth + itemView.lnParentComment.measuredWidth - context.resources.getDimensionPixelSize(
                                R.dimen.padding_content
                            ) > itemView.lnBoundParentComment.measuredWidth

                        if (overflowSize) {
                            c.connect(
                                2131363764,
                                ConstraintSet.TOP,
                                2131363201,
                                ConstraintSet.BOTTOM,
                                0
                            )
                            c.connect(
                                2131363764,
                                ConstraintSet.END,
                                2131363201,
                                ConstraintSet.END,
                                0
                            )
                            c.applyTo(itemView.rlCommentBound)
                        } else {
                            c.connect(
                                2131363764,
                                ConstraintSet.BOTTOM,
                                2131363201,
                                ConstraintSet.BOTTOM,
                                0
                            )
                            c.connect(
                                2131363764,
                                ConstraintSet.START,
                                2131363201,
                                ConstraintSet.END,
                                0
                            )
                        }
                        c.applyTo(itemView.rlCommentBound)

                        // When overflowing, the summary sits below the bubble, so the spacer is
                        // shown only while the summary is visible, to keep room under it.
                        if (overflowSize) {
                            itemView.rdvReaction.translationX =
                                context.resources.getDimensionPixelSize(R.dimen._minus4sdp)
                                    .toFloat()
                            itemView.rdvReaction.translationY =
                                context.resources.getDimensionPixelSize(R.dimen._minus4sdp)
                                    .toFloat()
                            //set spacer
                            if (itemView.rdvReaction.isVisible) {
                                itemView.vSpaceBottomReaction.visibility = View.VISIBLE
                            }

                        } else {
                            itemView.rdvReaction.translationY = 0f
                            // Pulls the summary left by the empty gap between bubble and row, less
                            // padding_small. Say _minus4sdp is −10, the row 600, the bubble 400
                            // and padding 16: −10 − (200 − 16) = −194.
                            itemView.rdvReaction.translationX =
                                context.resources.getDimensionPixelSize(R.dimen._minus4sdp)
                                    .toFloat() -
                                        ((itemView.lnBoundParentComment.measuredWidth - itemView.lnParentComment.measuredWidth).toFloat() -
                                                context.resources.getDimensionPixelSize(R.dimen.padding_small))
                            //set spacer
                            if (itemView.rdvReaction.isVisible) {
                                itemView.vSpaceBottomReaction.visibility = View.GONE
                            }
                        }
                    }
                }
            } else {
                // Without a visible hint there are no reactions to show, so the summary is removed
                // from layout.
                itemView.rdvReaction.visibility = View.GONE
            }
        }

        /**
         * hiển thị dữ liệu
         */
        fun bindData(commentItem: CommentItemEntity, isLastPosition: Boolean, user: User) {
            // bindData fills every view from the item before the reaction and click setup. The
            // reply action appears only when the app-wide news feed permission allows inserting
            // comments.
            if (AMISApplication.mInstance.userNewFeedPermission.canInsertComment)
                itemView.tvReply.visibility = View.VISIBLE
            else
                itemView.tvReply.visibility = View.GONE
            // The avatar is first given a text form from the user name with the default color,
            // then asked to load by user ID.
            itemView.avAvatar.setTextAvatar(
                commentItem.userName,
                ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
            ).setAvatarFromId(commentItem.userID)

            itemView.tvCommentUserName.text =
                HtmlCompat.fromHtml(commentItem.userName ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
            // The body is decoded from HTML to plain text once here. The later steps work on that
            // decoded string.
            val content = HtmlCompat.fromHtml(commentItem.body ?: "", 0).toString()

            // bind body
            if (content.isNullOrEmptyOrBlankValue()) {
                itemView.tvContent.visibility = View.GONE
                itemView.lnParentComment.background = null
            } else {
                itemView.tvContent.visibility = View.VISIBLE
                try {
                    if (!MISACommon.isNullOrEmpty(content))
                        // For mentions, buildMention writes into tvContent. Its text is then read
                        // back as a spannable so smiles can be added on top of the mention spans.
                        if (MISACommon.hasMention(content)) {
                            MISACommon.buildMention(
                                itemView.tvContent,
                                content,
                                itemView.context,
                                null,
                                R.color.textBlue,
                                true
                            )
                            val sBody =
                                SpannableString.valueOf(itemView.tvContent.text)
                            ViewUtils.addSmiles(itemView.context, sBody)
                            itemView.tvContent.text = sBody
                        } else {
                            // "<3" becomes "(l)" before "<" is escaped. "&" is escaped first so
                            // "&lt;" is not escaped again. Newlines become <br> to survive the
                            // HTML pass, and "a<3 & b<c" comes back as "a(l) & b<c".
                            val strContent: String =
                                content.replace("<3", "(l)").replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>")
                            // Double newlines produced by the HTML round trip are collapsed into
                            // single ones.
                            val sourceString =
                                HtmlCompat.fromHtml(strContent, 0).toString().replace("\n\n", "\n")

                            val stringBuilderComment = SpannableString.valueOf(sourceString)
                            ViewUtils.addSmiles(itemView.tvContent.context, stringBuilderComment)
                            itemView.tvContent.text = stringBuilderComment
                        }
                } catch (it: Exception) {
                    MISACommon.handleException(it)
                }
                itemView.lnParentComment.background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.background_comment_content
                )
            }

            // bind emotion
            if (commentItem.bodyImage.isNullOrEmpty()) {
                itemView.ivEmotion.visibility = View.GONE
            } else {
                itemView.ivEmotion.visibility = View.VISIBLE
                // A bodyImage containing "http" is loaded as a remote image through the converted
                // URL. Anything else is treated as a sticker entity.
                if (commentItem.bodyImage?.contains("http") == true) {
                    Glide.with(itemView.context)
                        .load(commentItem.getEmotionUrlViaConvert())
                        .into(itemView.ivEmotion)
                } else {
                    MISACommon.loadStickerDisplay(
                        itemView.context,
                        commentItem.getEmotionEntity(),
                        itemView.ivEmotion
                    )
                }
            }

            // The attachment view is hidden for a blank commentImage, so a recycled row does not
            // keep an earlier picture.
            if (commentItem.commentImage.isNullOrEmptyOrBlankValue()) {
                itemView.imgChildComment.visibility = View.GONE
            } else {
                itemView.imgChildComment.visibility = View.VISIBLE
                GlideApp.with(itemView.context)
                    .load(
                        MISACommon.getLinkImage(
                            itemView.context,
                            commentItem.commentImage
                        )
                    )
                    .transform(
                        CenterInside(),
                        RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                    )
                    .apply(RequestOptions.timeoutOf(5 * 60 * 1000))
                    .into(itemView.imgChildComment)
            }
            // When createdDate is null, postedDate is used for the relative time label.
            itemView.tvCommentTime.text = DateTimeUtil.getTimeAgoLabelForNews(
                itemView.context,
                commentItem.createdDate ?: commentItem.postedDate
            )

            // Reactions are set up after the content, so the delayed layout in setReactionLocation
            // sees the text, sticker and attachment views already filled.
            setReactionData(user, commentItem)

            // Listeners are attached last, bound to this item.
            initEvent(itemView, commentItem)
        }
    }
}
