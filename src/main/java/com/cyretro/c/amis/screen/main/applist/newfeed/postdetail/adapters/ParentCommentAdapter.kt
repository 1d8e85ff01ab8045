/*
 * Renders the top-level comments of a post as rows, each with author, text, attachments, stickers,
 * a nested reply list, a time label and a reaction badge. The adapter only creates and binds
 * ParentCommentVH, and the holder does all view work. bindData fills the views, then calls
 * setReactionData and then initEvent. setReactionData posts setReactionLocation 100 ms later, and
 * that step uses measured widths and a ConstraintSet to move the badge. Each holder subscribes to
 * the default EventBus while attached, so EventReactionCommentChild events refresh its nested
 * ChildCommentAdapter, and every user action goes out through the shared ICommentAction.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.view.View
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.GlideApp
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.ViewUtils
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.c.amis.customview.recycleviews.LinearLayoutManagerDisableScroll
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventReactionCommentChild
import com.stfalcon.frescoimageviewer.ImageViewer
import kotlinx.android.synthetic.main.item_parent_comment.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Each row receives the same user and actionCallback: user is passed into every bind and into each
 * nested ChildCommentAdapter, and actionCallback is given to every holder when it is created.
 */
class ParentCommentAdapter(ctx: Context, its: ArrayList<CommentItemEntity>?, val user: User, private val actionCallback: ICommentAction) :
    ExtRecyclerViewAdapter<CommentItemEntity, ParentCommentAdapter.ParentCommentVH>(ctx, its) {

    /**
     * A null item is skipped, so its holder keeps whatever the previous bind left in the views.
     * Registering before binding lets a freshly bound holder get child-reaction events even before
     * it is attached; registerEventBus ignores a holder that is already registered.
     */
    override fun onBindContentViewHolder(holder: ParentCommentVH, data: CommentItemEntity?, position: Int) {
        data?.let {
            holder.registerEventBus()
            holder.bindData(it, position, user)
        }
    }

    override fun getLayoutContentId(): Int {
        return R.layout.item_parent_comment
    }

    /**
     * Every holder shares the adapter's single actionCallback, so all rows report to the same
     * receiver.
     */
    override fun onCreateContentViewHolder(view: View, viewType: Int): ParentCommentVH {
        return ParentCommentVH(view, actionCallback)
    }

    /**
     * Holds one parent comment row and the adapter for its replies, and subscribes to EventBus so
     * that it can refresh those replies.
     */
    class ParentCommentVH(itemView: View, private val actionCallback: ICommentAction) : ExtRecyclerViewHolder(itemView) {

        private var mUser: User? = null
        /**
         * Set to the adapter position on each bind.
         */
        var itemIndex = 0
        /**
         * Replaced with a new adapter on every bind of a comment that has replies; onEvent
         * notifies whichever adapter is current.
         */
        private var childAdapter: ChildCommentAdapter? = null
        /**
         * Width limit in pixels: screen width minus the bound_comment dimension. For example, a
         * 1080 px screen with a 200 px bound gives 880. It caps the attachment image and is the
         * threshold for where the reaction badge goes when the comment has text.
         */
        val maxWidth = MISACommon.getScreenWidth(context) - context.resources.getDimensionPixelSize(R.dimen.bound_comment)

        /**
         * Loaded once per holder and reused by the reaction and reply taps.
         */
        private val animScale = AnimationUtils.loadAnimation(context, R.anim.scale_reaction_text)

        /**
         * Registers on attach and unregisters on detach, so rows scrolled off screen stop
         * receiving child-reaction events until they are shown again.
         */
        init {
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    registerEventBus()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    if (EventBus.getDefault().isRegistered(this@ParentCommentVH)) {
                        EventBus.getDefault().unregister(this@ParentCommentVH)
                    }
                }
            })
        }

        @SuppressLint("DefaultLocale")
        fun bindData(commentItem: CommentItemEntity, position: Int, user: User) {
            itemIndex = position
            // Both reply controls follow one app-wide permission: both are shown together or both
            // are hidden.
            if (AMISApplication.mInstance.userNewFeedPermission.canInsertComment) {
                itemView.tvReply.visibility = View.VISIBLE
                itemView.lnReplyChildComment.visibility = View.VISIBLE
            } else {
                itemView.lnReplyChildComment.visibility = View.GONE
                itemView.tvReply.visibility = View.GONE
            }
            this.mUser = user
            // The avatar first gets a text avatar from the name with the default color, then an
            // image looked up by user id.
            itemView.avAvatar.setTextAvatar(commentItem.userName, ContextCompat.getColor(itemView.context, R.color.default_color_avatar)).setAvatarFromId(commentItem.userID)
            itemView.tvCommentUserName.text = HtmlCompat.fromHtml(commentItem.userName ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
            // The body is decoded from HTML to plain text before the blank check, so markup with
            // no visible text, such as a paragraph holding only a space, counts as blank.
            val commentMessage = HtmlCompat.fromHtml(commentItem.body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            if (commentMessage.isNullOrEmptyOrBlankValue()) {
                itemView.tvContent.visibility = View.GONE
                // With no text, the bubble loses its background and its left padding drops to 0,
                // leaving 6sdp top and bottom and 12sdp right, so only attachments or stickers
                // show.
                itemView.lnParentComment.background = null
                itemView.lnParentComment.setPadding(0, itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp), itemView.context.resources.getDimensionPixelSize(R.dimen._12sdp), itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp))
            } else {
                itemView.tvContent.visibility = View.VISIBLE
                try {
                    if (!MISACommon.isNullOrEmpty(commentMessage)) {
                        // Mention path: buildMention writes spans into tvContent, and the text is
                        // read back as a SpannableString so smiley spans are added on top of the
                        // mention spans.
                        if (MISACommon.hasMention(commentMessage)) {
                            MISACommon.buildMention(itemView.tvContent, commentMessage, itemView.context, null, R.color.textBlue, true)
                            val sb = SpannableString.valueOf(itemView.tvContent.text)
                            ViewUtils.addSmiles(itemView.context, sb)
                            itemView.tvContent.text = sb
                        } else {
                            // The text is already decoded, so "&" and "<" are escaped again to
                            // keep the second HTML parse from reading them as markup. "<3" becomes
                            // "(l)" before the escape so it does not turn into "&lt;3", and
                            // newlines become <br> so the line breaks survive. Example: "a<3&b\nc"
                            // becomes "a(l)&amp;b<br>c".
                            val rawHtml = commentMessage.replace("<3", "(l)").replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>")
                            // After parsing, each pair of newlines becomes one, and the next line
                            // drops a single trailing newline.
                            val sb = SpannableString.valueOf(HtmlCompat.fromHtml(rawHtml, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replace("\n\n", "\n"))
                            ViewUtils.addSmiles(itemView.tvContent.context, sb)
                            itemView.tvContent.text = if (sb.endsWith("\n")) sb.dropLast(1) else sb
                        }
                    }
                } catch (e: Exception) {
                    // If formatting throws, the exception is passed to handleException and
                    // tvContent keeps whatever text it had before.
                    MISACommon.handleException(e)
                }

                // With text, the bubble background comes back with padding of 12sdp left and right
                // and 6sdp top and bottom.
                itemView.lnParentComment.background = ContextCompat.getDrawable(itemView.context, R.drawable.background_comment_content)
                itemView.lnParentComment.setPadding(itemView.context.resources.getDimensionPixelSize(R.dimen._12sdp),
                    itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp),
                    itemView.context.resources.getDimensionPixelSize(R.dimen._12sdp),
                    itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp))
            }

            // Image size comes from a callback. The height is fixed to image_comment_height and
            // the width scales to the image's aspect ratio, using integer math. Example: a 300 px
            // height and a 1600x900 image give a width of 533; with maxWidth at 500, the width
            // clamps to 500 and the height becomes 500*900/1600 = 281.
            if (commentItem.isHasAttachment) {
                itemView.ivAttachComment.visibility = View.VISIBLE
                commentItem.imgFile?.let { imgFile ->
                    val uri = Uri.fromFile(imgFile.file)
                    MISACommon.getDropboxIMGSize(uri) { width, height ->
                        var imgWidth = this.itemView.context.resources.getDimensionPixelSize(R.dimen.image_comment_height) * width / height
                        var imgHeight = this.itemView.context.resources.getDimensionPixelSize(R.dimen.image_comment_height)
                        if (imgWidth > maxWidth) {
                            imgWidth = maxWidth
                            imgHeight = maxWidth * height / width
                        }
                        // The file is read again from commentItem when the callback runs, and the
                        // image is cropped to the computed size with medium rounded corners.
                        Glide.with(this.itemView)
                            .load(commentItem.imgFile?.file)
                            .transform(CenterCrop(), RoundedCorners(this.itemView.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                            .apply(RequestOptions().override(imgWidth, imgHeight))
                            .into((this.itemView.ivAttachComment))
                    }
                }
            } else {
                itemView.ivAttachComment.visibility = View.GONE
            }

            val bodyImage: String? = commentItem.bodyImage
            if (bodyImage.isNullOrEmpty()) {
                itemView.ivEmotionComment.visibility = View.GONE
            } else {
                itemView.ivEmotionComment.visibility = View.VISIBLE
                // A value containing "http" is loaded as a URL through getEmotionUrlViaConvert;
                // any other value is turned into an emotion entity and drawn as a sticker.
                if (bodyImage.contains("http")) {
                    Glide.with(this.itemView.context)
                        .load(commentItem.getEmotionUrlViaConvert())
                        .into(this.itemView.ivEmotionComment)
                } else {
                    val emotionEntity = commentItem.getEmotionEntity()
                    MISACommon.loadStickerDisplay(this.itemView.context, emotionEntity, this.itemView.ivEmotionComment)
                }
            }

            if (commentItem.commentImage.isNullOrEmptyOrBlankValue()) {
                itemView.imgParentComment.visibility = View.GONE
            } else {
                itemView.imgParentComment.visibility = View.VISIBLE
                // The link is resolved through getLinkImage, the image is fitted inside with
                // rounded corners, and the request is given a timeout of 300000 ms.
                GlideApp.with(itemView.context)
                    .load(MISACommon.getLinkImage(itemView.context, commentItem.commentImage))
                    .transform(CenterInside(), RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                    .apply(RequestOptions.timeoutOf(300000))
                    .into(itemView.imgParentComment)
            }

            // The reply display list is built only when it is empty, so later binds reuse the
            // existing list instead of rebuilding it.
            if (commentItem.listCommentChildDisplay.size == 0) commentItem.buildCommentChildDisplay()

            // Elvis binds tighter than comparison, so a null reply count reads as 0 and the reply
            // section is hidden.
            if (commentItem.commentChildsCount ?: 0 > 0) {
                itemView.lnChildrenComment.visibility = View.VISIBLE

                // This avatar shows the current user, not the comment's author.
                itemView.avAvatarUser.setTextAvatar(user.fullName ?: "", ContextCompat.getColor(itemView.context, R.color.default_color_avatar))
                    .setAvatarFromId(user.userID)
                // "View more" is hidden when there is one reply or when every reply is already
                // displayed. Otherwise it shows how many remain: 5 replies with 2 displayed shows
                // 3.
                if (commentItem.commentChildsCount ?: 0 == 1 || (commentItem.commentChildsCount ?: 0 == commentItem.listCommentChildDisplay.size)) {
                    itemView.tvViewMoreComment.visibility = View.GONE
                } else if (commentItem.commentChildsCount ?: 0 > 1) {
                    itemView.tvViewMoreComment.visibility = if ((commentItem.commentChildsCount
                            ?: 0 == commentItem.listCommentChildDisplay.size)
                    ) View.GONE else View.VISIBLE
                    itemView.tvViewMoreComment.text = String.format(itemView.context.getString(R.string.view_more_comment, (commentItem.commentChildsCount
                        ?: 0) - commentItem.listCommentChildDisplay.size))
                }

                // Scrolling is turned off on the nested list so it sits inside the outer list
                // rather than scrolling on its own.
                val childLinearLayoutManager = LinearLayoutManagerDisableScroll(itemView.context)
                childLinearLayoutManager.setScrollEnabled(false)
                itemView.rvChildrenComment.layoutManager = childLinearLayoutManager
                itemView.rvChildrenComment.setHasFixedSize(true)

                childAdapter = ChildCommentAdapter(itemView.context, commentItem.listCommentChildDisplay, user, actionCallback)
                itemView.rvChildrenComment.adapter = childAdapter
                itemView.rvChildrenComment.setHasFixedSize(true)
            } else {
                itemView.lnChildrenComment.visibility = View.GONE
            }

            // The time label uses createdDate and falls back to postedDate when it is null.
            itemView.tvCommentTime.text = DateTimeUtil.getTimeAgoLabelForNews(itemView.context, commentItem.createdDate ?: commentItem.postedDate)

            // Reactions are set before the listeners are attached in initEvent.
            setReactionData(user, commentItem)

            initEvent(itemView, commentItem)
        }

        /**
         * Both reaction views get the same like list, with null treated as empty. The callback
         * sets the label and color: null gives the default like label in dark grey, and any
         * LikeType other than the four handled leaves tvReaction as it was.
         */
        private fun setReactionData(user: User, commentItem: CommentItemEntity) {
            itemView.rdvReactionHint.setViews(user, commentItem.commentsLike
                ?: arrayListOf(), true)
            itemView.rdvReaction.setViews(user, commentItem.commentsLike
                ?: arrayListOf()) { type ->
                if (type == null) {
                    itemView.tvReaction.text = itemView.context.getString(R.string.reaction_like)
                    itemView.tvReaction.setTextColor(ContextCompat.getColor(itemView.context, R.color.textGrayDark))
                } else {
                    when (type) {
                        LikeType.TYPE_LIKE -> {
                            itemView.tvReaction.text = itemView.context.getString(R.string.reaction_like)
                            itemView.tvReaction.setTextColor(ContextCompat.getColor(itemView.context, R.color.likeActiveColor))
                        }
                        LikeType.TYPE_LOVE -> {
                            itemView.tvReaction.text = itemView.context.getString(R.string.reaction_love)
                            itemView.tvReaction.setTextColor(ContextCompat.getColor(itemView.context, R.color.redTag))
                        }
                        LikeType.TYPE_HAHA -> {
                            itemView.tvReaction.text = itemView.context.getString(R.string.reaction_laugh)
                            itemView.tvReaction.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimaryYellow))
                        }
                        LikeType.TYPE_WOW -> {
                            itemView.tvReaction.text = itemView.context.getString(R.string.reaction_surprise)
                            itemView.tvReaction.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimaryYellow))
                        }
                    }
                }
            }

            // Deferred 100 ms so that the measured widths read by setReactionLocation come from a
            // pass of layout after this bind.
            itemView.rdvReaction.postDelayed({
                setReactionLocation(commentItem)
            }, 100)
        }

        @SuppressLint("DefaultLocale")
        private fun setReactionLocation(commentItem: CommentItemEntity) {
            // The badge is shown only when the hint view is visible. Its four constraints are
            // cleared and then reconnected to one of three anchors: the attachment, the
            // sticker-only view, or the text bubble.
            if (itemView.rdvReactionHint.visibility == View.VISIBLE) {
                itemView.rdvReaction.visibility = View.VISIBLE
                val set = ConstraintSet()
                set.clone(itemView.rlCommentBound)
                set.clear(R.id.rdvReaction, ConstraintSet.BOTTOM)
                set.clear(R.id.rdvReaction, ConstraintSet.TOP)
                set.clear(R.id.rdvReaction, ConstraintSet.START)
                set.clear(R.id.rdvReaction, ConstraintSet.END)
                if (commentItem.isHasAttachment) {
                    // Attachment case: if the hint width plus the attachment width minus
                    // padding_small exceeds vBound's width, the badge drops below the attachment
                    // and is end-aligned with it. Otherwise it sits at the attachment's bottom-end
                    // corner. Example: 120 + 400 - 8 = 512 against a 500 vBound places it below.
                    val condition = (itemView.rdvReactionHint.measuredWidth + itemView.ivAttachComment.width - context.resources.getDimensionPixelSize(R.dimen.padding_small)) > itemView.vBound.measuredWidth
                    if (condition) {
                        set.connect(R.id.rdvReaction, ConstraintSet.TOP, R.id.ivAttachComment, ConstraintSet.BOTTOM, 0)
                        set.connect(R.id.rdvReaction, ConstraintSet.END, R.id.ivAttachComment, ConstraintSet.END, 0)
                    } else {
                        set.connect(R.id.rdvReaction, ConstraintSet.BOTTOM, R.id.ivAttachComment, ConstraintSet.BOTTOM, 0)
                        set.connect(R.id.rdvReaction, ConstraintSet.START, R.id.ivAttachComment, ConstraintSet.END, 0)
                    }
                    set.applyTo(itemView.rlCommentBound)
                    // Below the attachment, the badge is only nudged up by _minus4sdp; beside it,
                    // it is also nudged sideways by the same amount.
                    if (condition) {
                        itemView.rdvReaction.translationX = 0f
                        itemView.rdvReaction.translationY = context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                    } else {
                        itemView.rdvReaction.translationX = context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                        itemView.rdvReaction.translationY = context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                    }
                    itemView.vSpaceBottomReaction.visibility = View.GONE
                } else if (!commentItem.bodyImage.isNullOrEmpty() && commentItem.body.isNullOrEmptyOrBlankValue()) {
                    set.connect(R.id.rdvReaction, ConstraintSet.BOTTOM, 2131364911, ConstraintSet.TOP, context.resources.getDimensionPixelSize(R.dimen._12sdp))
                    set.connect(R.id.rdvReaction, ConstraintSet.START, 2131364911, ConstraintSet.START, 0)
                    set.applyTo(itemView.rlCommentBound)
                    itemView.rdvReaction.translationX = 0f
                    itemView.rdvReaction.translationY = 0f
                    itemView.vSpaceBottomReaction.visibility = View.GONE
                } else {
                    // Text case: the threshold is maxWidth, and a tie (>=) also drops the badge
                    // below the bubble.
                    val condition = ((itemView.rdvReactionHint.measuredWidth + itemView.lnParentComment.measuredWidth - context.resources.getDimensionPixelSize(R.dimen.padding_small)) >= maxWidth)
                    if (condition) {
                        set.connect(R.id.rdvReaction, ConstraintSet.TOP, R.id.lnParentComment, ConstraintSet.BOTTOM, 0)
                        set.connect(R.id.rdvReaction, ConstraintSet.END, R.id.lnParentComment, ConstraintSet.END, 0)
                    } else {
                        set.connect(R.id.rdvReaction, ConstraintSet.BOTTOM, R.id.lnParentComment, ConstraintSet.BOTTOM, 0)
                        set.connect(R.id.rdvReaction, ConstraintSet.START, R.id.lnParentComment, ConstraintSet.END, 0)
                    }
                    set.applyTo(itemView.rlCommentBound)
                    if (condition) {
                        // The bottom spacer is shown only when the badge sits below the bubble and
                        // is visible, so the badge has room below the text.
                        if (itemView.rdvReaction.isVisible) itemView.vSpaceBottomReaction.visibility = View.VISIBLE
                        itemView.rdvReaction.translationX = 0f
                        itemView.rdvReaction.translationY = context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                    } else {
                        itemView.rdvReaction.translationY = context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                        // Beside the bubble, the badge shifts by _minus4sdp and then back by the
                        // gap between lnBoundParentComment and lnParentComment, minus
                        // padding_small. Example: with _minus4sdp at -8, widths of 600 and 400,
                        // and padding 8, the shift is -8 - (200 - 8) = -200.
                        itemView.rdvReaction.translationX = context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat() - ((this.itemView.lnBoundParentComment.measuredWidth - this.itemView.lnParentComment.measuredWidth).toFloat() - context.resources.getDimensionPixelSize(R.dimen.padding_small))
                        if (itemView.rdvReaction.isVisible) itemView.vSpaceBottomReaction.visibility = View.GONE
                    }
                }
            } else {
                // Without visible hint reactions, the badge is hidden and no constraints change.
                itemView.rdvReaction.visibility = View.GONE
            }
        }

        /**
         * Every bind replaces all listeners, so each one acts on the comment that was bound last.
         */
        @SuppressLint("ClickableViewAccessibility")
        private fun initEvent(itemView: View, commentItem: CommentItemEntity) {
            // Made clickable again on each bind; once tapped, it stays unclickable until the row
            // is bound again.
            itemView.tvViewMoreComment.isClickable = true
            itemView.imgParentComment.setOnClickListener {
                MISACommon.disableView(it)
                actionCallback.onCommentImageClick(commentItem.commentImage)
            }
            itemView.tvViewMoreComment.setOnClickListener {
                MISACommon.disableView(it, 2500)
                actionCallback.viewMoreChildComment(commentItem)
                itemView.tvViewMoreComment.isClickable = false
            }

            // Long presses on the image, the bubble, the text and the sticker all go to
            // longClickItem and return true, which consumes the event so no click follows.
            itemView.imgParentComment.setOnLongClickListener {
                actionCallback.longClickItem(commentItem)
                MISACommon.disableView(it)
                return@setOnLongClickListener true
            }

            itemView.lnParentComment.setOnLongClickListener {
                actionCallback.longClickItem(commentItem)
                MISACommon.disableView(it)
                return@setOnLongClickListener true
            }

            itemView.tvContent.setOnLongClickListener {
                actionCallback.longClickItem(commentItem)
                MISACommon.disableView(it)
                return@setOnLongClickListener true
            }

            itemView.ivEmotionComment.setOnLongClickListener {
                actionCallback.longClickItem(commentItem)
                MISACommon.disableView(it)
                return@setOnLongClickListener true
            }

            itemView.rdvReaction.setOnClickListener {
                actionCallback.clickReactionIcon(commentItem)
                MISACommon.disableView(it)
            }

            // A tap plays the scale animation and sends clickReaction; a long press passes the
            // pressed view to longClickReaction.
            itemView.tvReaction.setOnClickListener {
                itemView.tvReaction.startAnimation(animScale)
                actionCallback.clickReaction(commentItem)
                MISACommon.disableView(it)
            }
            itemView.tvReaction.setOnLongClickListener {
                actionCallback.longClickReaction(commentItem, it)
                return@setOnLongClickListener true
            }

            itemView.tvReply.setOnClickListener {
                itemView.tvReply.startAnimation(animScale)
                actionCallback.replyComment(commentItem)
                MISACommon.disableView(it)
            }

            itemView.lnReplyChildComment.setOnClickListener {
                actionCallback.replyComment(commentItem)
                MISACommon.disableView(it)
            }

            // Opens the local attachment file as a one-item list in the full-screen viewer.
            itemView.ivAttachComment.setOnClickListener {
                MISACommon.disableView(it)
                val uri = Uri.fromFile(commentItem.imgFile?.file)
                viewImage(arrayListOf(uri))
            }

            itemView.avAvatar.setOnClickListener {
                MISACommon.disableView(it)
                actionCallback.viewUserInfo(commentItem)
            }

            itemView.tvCommentUserName.setOnClickListener {
                MISACommon.disableView(it)
                actionCallback.viewUserInfo(commentItem)
            }
        }

        /**
         * Shows the images in a full-screen viewer starting at the first one, with a failure
         * drawable and a loading animation; any exception is passed to handleException.
         */
        private fun viewImage(list: ArrayList<Uri>) {
            try {
                val hierarchy: GenericDraweeHierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(context.resources)
                    .setFailureImage(context.getDrawable(R.drawable.no_image))
                    .setProgressBarImage(context.getDrawable(R.drawable.animation_loading))
                ImageViewer.Builder(context, list)
                    .setStartPosition(0)
                    .setCustomDraweeHierarchyBuilder(hierarchy)
                    .hideStatusBar(false)
                    .show()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * Checking before registering keeps the repeated calls from bind and from attach from
         * registering the same subscriber twice, which EventBus does not allow.
         */
        @Suppress("Unused")
        fun registerEventBus() {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }

        /**
         * Every registered holder receives every EventReactionCommentChild and passes it to its
         * own child adapter, which is null until a bind shows replies. With no thread mode given,
         * the handler runs on the posting thread.
         */
        @Suppress("unused")
        @Subscribe
        fun onEvent(event: EventReactionCommentChild) {
            try {
                childAdapter?.notifyItemChanged(event.commentItemEntity)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
