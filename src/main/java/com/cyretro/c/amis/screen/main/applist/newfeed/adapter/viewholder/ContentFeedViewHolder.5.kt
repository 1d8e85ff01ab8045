package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.GlideApp
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.ViewUtils
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.c.amis.data.entities.newsfeed.EFeatureImageEnum
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

class ContentFeedViewHolder(
    itemView: View,
    val listener: NewsFeedAdapter.ItemListener
) : BaseViewHolder<IBaseNewsFeedItem>(itemView) {

    /**
     * Shows the last entry of topComment. The whole block is hidden when comments are locked or
     * topComment is null or empty.
     */
    private fun bindLastComment(postEntity: PostEntity) {
        try {
            with(itemView) {
                if (postEntity.isLockComment == true) {
                    findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.GONE
                    return
                }

                findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.VISIBLE
                if (postEntity.topComment.isNullOrEmpty()) {
                    findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.GONE
                    return
                }

                val lastComment = postEntity.topComment?.last() ?: CommentItemEntity()

                findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.VISIBLE

                findViewById<AvatarView>(R.id.avAvatarLastComment).setTextAvatar(
                    lastComment.userName,
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
                    .setAvatarFromId(lastComment.userID)

                findViewById<TextView>(R.id.tvCommentUserName).text =
                    HtmlCompat.fromHtml(lastComment.userName ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)

                var contentComment =
                    HtmlCompat.fromHtml(lastComment.body ?: "", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString()
                // With no text, the bubble background and left padding are removed, so only the
                // image or sticker shows.
                if (contentComment.isNullOrEmptyOrBlankValue()) {
                    findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lnParentComment).background = null
                    findViewById<LinearLayout>(R.id.lnParentComment).setPadding(
                        0, context.resources.getDimensionPixelSize(
                            R.dimen._6sdp
                        ),
                        context.resources.getDimensionPixelSize(R.dimen._12sdp),
                        context.resources.getDimensionPixelSize(
                            R.dimen._6sdp
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                    try {
                        if (!MISACommon.isNullOrEmpty(contentComment)) {
                            if (MISACommon.hasMention(contentComment)) {
                                MISACommon.buildMention(
                                    findViewById<TextView>(R.id.tvContent),
                                    contentComment,
                                    context,
                                    null,
                                    R.color.textBlue,
                                    true
                                )
                                // buildMention writes the mention-styled text into tvContent, so
                                // it must run before this read; smileys are then added on top of
                                // those spans.
                                val myString =
                                    SpannableString.valueOf(findViewById<TextView>(R.id.tvContent).text)
                                ViewUtils.addSmiles(context, myString)
                                findViewById<TextView>(R.id.tvContent).text = myString
                            } else {
                                // Turns "<3" into "(l)" before the text is parsed as HTML again
                                // below.
                                contentComment = contentComment.replace(
                                    "<3", "(l)"
                                )
                                // HTML parsing treats raw newlines as whitespace, so they become
                                // <br> to keep the line breaks.
                                contentComment = contentComment.replace("\n", "<br>")
                                var textComment =
                                    HtmlCompat.fromHtml(
                                        contentComment,
                                        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                                    )
                                    .toString()
                                // Collapses blank lines left by the parse, e.g. "a\n\nb" becomes
                                // "a\nb".
                                textComment = textComment.replace("\n\n", "\n")
                                val myString = SpannableString(textComment)
                                ViewUtils.addSmiles(context, myString)
                                // A trailing newline would leave an empty last line in the bubble.
                                if (myString.endsWith("\n")) {
                                    findViewById<TextView>(R.id.tvContent).text = myString.dropLast(1)
                                } else {
                                    findViewById<TextView>(R.id.tvContent).text = myString
                                }
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }

                    findViewById<LinearLayout>(R.id.lnParentComment).background = ContextCompat.getDrawable(
                        context,
                        R.drawable.background_comment_content
                    )
                    findViewById<LinearLayout>(R.id.lnParentComment).setPadding(
                        context.resources.getDimensionPixelSize(
                            R.dimen._12sdp
                        ),
                        context.resources.getDimensionPixelSize(
                            R.dimen._6sdp
                        ),
                        context.resources.getDimensionPixelSize(
                            R.dimen._12sdp
                        ),
                        context.resources.getDimensionPixelSize(
                            R.dimen._6sdp
                        )
                    )
                }


                val emotion = lastComment.bodyImage
                if (emotion.isNullOrEmpty()) {
                    findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.GONE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.VISIBLE
                    // A converted comment whose bodyImage holds an http link loads from
                    // emotionUrlViaConvert. Any other emotion goes through the sticker loader.
                    if (lastComment.isConvert == true && emotion?.contains("http") == true) {
                        Glide.with(itemView.context)
                            .load(lastComment.emotionUrlViaConvert)
                            .apply(RequestOptions.timeoutOf(300000))
                            .into(findViewById<AppCompatImageView>(R.id.ivEmotion))
                    } else {
                        MISACommon.loadStickerDisplay(
                            context,
                            lastComment.emotionEntity,
                            findViewById<AppCompatImageView>(R.id.ivEmotion)
                        )
                    }

                }

                if (lastComment.commentImage.isNullOrEmptyOrBlankValue()) {
                    findViewById<AppCompatImageView>(R.id.imgComment).visibility = View.GONE
                } else {
                    findViewById<AppCompatImageView>(R.id.imgComment).visibility = View.VISIBLE
                    // CenterInside runs first, so the corners are rounded on the fitted bitmap.
                    GlideApp.with(itemView.context)
                        .load(MISACommon.getLinkImage(context, lastComment.commentImage))
                        .transform(
                            CenterInside(),
                            RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                        )
                        .apply(RequestOptions.timeoutOf(300000))
                        .into(findViewById<AppCompatImageView>(R.id.imgComment))

                }
                setReactionData(user, lastComment)

                // adapterPosition is read at click time, not bind time, so it follows moves made
                // after binding. The view is disabled before the callback.
                findViewById<ConstraintLayout>(R.id.rlCommentBound).setOnClickListener { view ->
                    MISACommon.disableView(view)
                    listener.onClickComment(postEntity, adapterPosition, false, true)
                }
                findViewById<TextView>(R.id.tvContent).setOnClickListener { view ->
                    MISACommon.disableView(view)
                    listener.onClickComment(postEntity, adapterPosition, false, true)

                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun displayDataAuto(
        context: Context,
        ivPostAuto: AppCompatImageView?,
        tvPostAutoTitle: TextView?,
        postEntity: PostEntity
    ) {
        try {
            val postAutoContent = postEntity.getPostAutoContent(context)
            tvPostAutoTitle?.text =
                HtmlCompat.fromHtml(postAutoContent.content, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
            // rewardInitiative posts always show the fixed banner instead of the content's icon.
            if (postEntity.postType == PostType.rewardInitiative) {
                ivPostAuto?.setImageResource(R.drawable.banner_initiative)
            } else {
                ivPostAuto?.setImageResource(postAutoContent.iconID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    private fun displayDataNews(
        ivNews: AppCompatImageView?,
        tvNewsTitle: TextView?,
        postEntity: PostEntity,
        tvNewHashTag: TextView?
    ) {
        try {
            // Without LinkMovementMethod the ClickableSpans below never receive taps. The
            // transparent highlight hides the tap colour.
            tvNewHashTag?.movementMethod = LinkMovementMethod.getInstance();
            tvNewHashTag?.highlightColor = Color.TRANSPARENT
            if (postEntity.listHashTag == null || postEntity.listHashTag.isNullOrEmpty()) {
                tvNewHashTag?.visibility = View.GONE
            } else {
                tvNewHashTag?.visibility = View.VISIBLE
                var clickableString = SpannableStringBuilder("")
                postEntity.listHashTag!!.forEach { hashTag ->

                    val spannableString = SpannableString(hashTag.hashTagName)
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            listener.onHashtagClick(hashTag)
                        }

                        // Hashtags are drawn in the primary blue with no underline.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = context.resources.getColor(R.color.blue_primary)
                            ds.isUnderlineText = false
                        }
                    }, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Each hashtag is followed by one space, e.g. "#a #b ".
                    clickableString = clickableString.append(spannableString).append(" ")
                }
                tvNewHashTag?.text = clickableString
            }

            // Parsed twice: the first pass decodes escaped markup such as "&lt;b&gt;" into "<b>",
            // and the second pass strips those tags. The result is set as a plain string with no
            // styling.
            tvNewsTitle?.text = HtmlCompat.fromHtml(
                HtmlCompat.fromHtml(
                    postEntity.title ?: "",
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                ).toString(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
            ).toString()


            // Images of type FromMisa use their own link builder. Other images are requested at
            // screen width.
            if (postEntity.featureImageType != null && postEntity.featureImageType == EFeatureImageEnum.FromMisa.code) {
                Glide.with(context)
                    .asBitmap().transition(BitmapTransitionOptions.withCrossFade())
                    .load(postEntity.getFeatureImageLinkFromMISA(context))
                    .apply(RequestOptions.timeoutOf(300000))
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading)
                    .into(ivNews!!)
            } else {
                Glide.with(context).asBitmap().transition(BitmapTransitionOptions.withCrossFade())
                    .load(
                        MISACommon.getLinkImage(
                            context,
                            postEntity.featureImage,
                            MISACommon.getScreenWidth(context)
                        )
                    )
                    .apply(RequestOptions.timeoutOf(300000))
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading)
                    .into(ivNews!!)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
