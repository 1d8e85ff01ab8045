/*
 * Binds a PostEntity to one search-result row for posts inside a group, as a MultiType
 * ItemViewBinder. onCreateViewHolder inflates item_result2, and onBindViewHolder hands each item
 * to ViewHolder.bind, which does all the work. bind fills in the author line and avatar badge by
 * post type, the relative time, and the like and comment summary. It then shows one of three
 * content layouts: a poll block for TYPE_VOTE, a styled card with a feature image for TYPE_NEWS,
 * or plain content text with the first attached image for any other type. Because holders are
 * recycled, the branches reset visibility, padding, style and background that another branch may
 * have changed. A tap on the row passes the bound entity to the consumer lambda, and an exception
 * during binding goes to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.group.searchpostingroup

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.ReactionNewsFeedView
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.newsfeed.EFeatureImageEnum
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.EEndTimeType
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import java.util.Date

/**
 * Holds the consumer that is called with the tapped post. The binder keeps no per-item state;
 * everything for a row lives in the views of its ViewHolder.
 */
class SearchBinderForPostInGroup(
    val context: Context,
    var consumer: (postEntity: PostEntity) -> Unit
) :
    ItemViewBinder<PostEntity, SearchBinderForPostInGroup.ViewHolder>() {

    /**
     * Returns true as soon as one entry has isLike == true and a type other than TYPE_ANGRY or
     * TYPE_SAD. An empty list gives false, and so does a list holding only angry or sad likes or
     * entries whose isLike is false or null. For example, [SAD liked, LIKE not liked] returns
     * false, so the reaction summary is hidden.
     */
    private fun haveLike(listLike: ArrayList<PostLikeEntity>): Boolean {
        listLike.forEach {
            if (it.isLike == true && it.likeType != LikeType.TYPE_ANGRY && it.likeType != LikeType.TYPE_SAD) {
                return true
            }
        }
        return false
    }

    /**
     * Delegates entirely to the holder, so all binding logic lives in ViewHolder.bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: PostEntity) {
        holder.bind(item)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; parent is passed so that the
     * layout params of item_result2 are resolved.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_result2, parent, false))
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val img: ImageView? = itemView.findViewById(R.id.imgContent)

        /**
         * Sets each part of the row in a fixed order. Later steps read visibilities set by earlier
         * ones, as the separator padding step does.
         */
        fun bind(postEntity: PostEntity) {
            try {
                // Shadows the binder's context property inside bind, so all resource and Glide
                // calls below use the row's own context.
                val context = itemView.context

                // The listener is replaced on every bind, so it captures the post now shown in
                // this row. The clicked view goes through MISACommon.disableView before the
                // consumer is called.
                itemView.setOnClickListener {
                    MISACommon.disableView(it)
                    consumer.invoke(postEntity)
                }

                // The text avatar is built from authorName with the default avatar color first,
                // then setAvatarFromId is called on the returned value with authorID.
                itemView.findViewById<AvatarView>(R.id.ivAvatar)
                    .setTextAvatar(
                        postEntity.authorName,
                        ContextCompat.getColor(context, R.color.default_color_avatar)
                    )
                    .setAvatarFromId(
                        postEntity.authorID
                    )

                // Innovation and poll posts get an HTML author sentence from a string resource
                // with the name inserted, plus an avatar badge. Other types show the bare name and
                // clear the badge, which a recycled holder may still carry.
                if (postEntity.postType == PostType.TYPE_INNOVATION) {
                    this.itemView.findViewById<TextView>(R.id.tvAuthor).text = Html.fromHtml(
                        String.format(
                            context.getString(R.string.share_innovation),
                            postEntity.authorName
                        )
                    )
                    this.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                        .setImageCheck(R.drawable.ic_sangkien)
                } else if (postEntity.postType == PostType.TYPE_VOTE) {
                    this.itemView.findViewById<TextView>(R.id.tvAuthor).text = Html.fromHtml(
                        String.format(
                            context.getString(R.string.create_poll),
                            postEntity.authorName
                        )
                    )
                    this.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                        .setImageCheck(R.drawable.ic_binhchon_avatar)
                } else {
                    this.itemView.findViewById<TextView>(R.id.tvAuthor).text =
                        postEntity.authorName
                    this.itemView.findViewById<AvatarView>(R.id.ivAvatar).setImageCheck(null)
                }

                // When publishDate is null, the label is computed from the current time converted
                // to the default format.
                this.itemView.findViewById<TextView>(R.id.tvtime).text =
                    DateTimeUtil.getTimeAgoLabelForNews(
                        context, postEntity.publishDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(
                            Date().toString()
                        )
                    )

                // The options icon is hidden for every row in these results.
                this.itemView.findViewById<AppCompatImageView>(R.id.ivOption).visibility = View.GONE

                // Bottom layout
                this.itemView.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                // The reaction divider and reaction bar are hidden unconditionally, so only the
                // like and comment summaries can appear below the content.
                this.itemView.findViewById<View>(R.id.viewReactionDivider).visibility = View.GONE
                this.itemView.findViewById<View>(R.id.viewReaction).visibility = View.GONE
                //like
                if (!postEntity.postLikes.isNullOrEmpty() && haveLike(postEntity.postLikes!!)) {
                    // setData receives the likes only when haveLike finds a qualifying one;
                    // otherwise the like view is hidden. The null-or-empty check ahead of haveLike
                    // is what lets the !! calls proceed.
                    this.itemView.findViewById<ReactionNewsFeedView>(R.id.likeView)
                        .setData(postEntity.postLikes!!)
                } else this.itemView.findViewById<ReactionNewsFeedView>(R.id.likeView).visibility =
                    View.GONE
                //comment
                if (postEntity.commentsCount > 0) {
                    // Visibility depends on commentsCount, but the text is built from
                    // totalCommentsCount. For example, commentsCount 2 and totalCommentsCount 5
                    // show the comment_count string filled with 5.
                    this.itemView.findViewById<TextView>(R.id.tvCommentCount).visibility =
                        View.VISIBLE
                    val strCommentCount =
                        context.getString(R.string.comment_count, postEntity.totalCommentsCount.toString())
                    this.itemView.findViewById<TextView>(R.id.tvCommentCount).text =
                        strCommentCount
                } else {
                    this.itemView.findViewById<TextView>(R.id.tvCommentCount).visibility =
                        View.GONE
                }

                // Set padding frSeparator
                if (this.itemView.findViewById<ReactionNewsFeedView>(R.id.likeView).visibility == View.GONE
                    && this.itemView.findViewById<TextView>(R.id.tvCommentCount).visibility == View.GONE
                ) {
                    // Adds _16sdp of top padding to the separator only when both the like view and
                    // the comment count are hidden, so this check must stay after those two steps.
                    // Otherwise the padding is reset to zero for a reused row.
                    this.itemView.findViewById<FrameLayout>(R.id.frSeparator).setPadding(
                        0,
                        context.resources.getDimensionPixelSize(R.dimen._16sdp),
                        0,
                        0
                    )
                } else {
                    this.itemView.findViewById<FrameLayout>(R.id.frSeparator).setPadding(0, 0, 0, 0)
                }

                // check bài viết, poll sẽ hiển thị khác so với layout chung của group, page
                this.itemView.findViewById<ConstraintLayout>(R.id.ct).visibility = View.VISIBLE
                // Defaults to the shared content block before branching, so a row that last showed
                // a poll switches back when it is reused.
                this.itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.GONE
                // For polls, the poll view takes the place of the content block.
                if (postEntity.postType == PostType.TYPE_VOTE) {
                    this.itemView.findViewById<ConstraintLayout>(R.id.ct).visibility = View.GONE
                    this.itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.VISIBLE
                    // A null, empty or blank-value title hides the poll title instead of leaving
                    // an empty line.
                    if (postEntity.title.isNullOrEmptyOrBlankValue()) {
                        this.itemView.findViewById<TextView>(R.id.tvPollTitle).visibility =
                            View.GONE
                    } else {
                        this.itemView.findViewById<TextView>(R.id.tvPollTitle).visibility =
                            View.VISIBLE
                        // Decodes twice and keeps plain text, so styling is dropped. For example,
                        // "&lt;b&gt;Vote&lt;/b&gt;" becomes "<b>Vote</b>", then "Vote".
                        this.itemView.findViewById<TextView>(R.id.tvPollTitle).text =
                            HtmlCompat.fromHtml(
                                (HtmlCompat.fromHtml(
                                    postEntity.title ?: "",
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ).toString()),
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            ).toString()
                    }

                    // Poll content uses the same two-pass decode and is hidden when null or blank.
                    if (!postEntity.content.isNullOrBlank()) {
                        this.itemView.findViewById<TextView>(R.id.tvPollContent).visibility =
                            View.VISIBLE
                        this.itemView.findViewById<TextView>(R.id.tvPollContent).text =
                            HtmlCompat.fromHtml(
                                (HtmlCompat.fromHtml(
                                    postEntity.content ?: "",
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ).toString()),
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            ).toString()
                    } else {
                        this.itemView.findViewById<TextView>(R.id.tvPollContent).visibility =
                            View.GONE
                    }

                    // Parses the end time as a timestamp with milliseconds and a zone offset, then
                    // takes epoch milliseconds. If the parse yields null, endTime is null.
                    val endTime =
                        DateTimeUtil.getDateFromString(
                            postEntity.pollDetail?.endTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        )?.time
                    // isActive reflects only the current bind, while inActive is stored on the
                    // entity.
                    var isActive = false
                    // A poll whose end is later than now is marked as running. A null endTime
                    // falls back to a current-time reading taken before the one it is compared
                    // with, which is normally not later, so isActive stays false. Example: an end
                    // time one day ahead is larger than now, so both flags become true.
                    if ((endTime ?: DateTimeUtil.getCurrentCalendar().time.time) > DateTimeUtil.getCurrentCalendar().time.time) {
                        // Writes onto the entity itself, so the flag stays set when the same item
                        // is bound again after the poll has ended.
                        postEntity.inActive = true
                        isActive = true
                    }

                    // A poll flagged as running ends in one of three texts: a date range, the
                    // unlimited label, or the time-out label.
                    if (postEntity.inActive == true) {
                        // Only a running poll with a limited end time shows its date range
                        if (isActive && postEntity.pollDetail?.endTimeType != EEndTimeType.UNLIMITED) {
                            // The text is the poll_end_time label, a colon, then from_to filled
                            // with the start and end dates as dd/MM/yyyy. A missing date becomes
                            // an empty string.
                            itemView.findViewById<TextView>(R.id.tvEndTime).text =
                                String.format(
                                    "%s: %s",
                                    context.getString(R.string.poll_end_time),
                                    String.format(
                                        context.getString(R.string.from_to),
                                        postEntity.pollDetail?.startTime?.let {
                                            DateTimeUtil.convertDateTime(it, "dd/MM/yyyy")
                                        }
                                            ?: "",
                                        postEntity.pollDetail?.endTime?.let {
                                            DateTimeUtil.convertDateTime(it, "dd/MM/yyyy")
                                        }
                                            ?: ""
                                    )
                                )
                        } else if (postEntity.pollDetail?.endTimeType == EEndTimeType.UNLIMITED) {
                            // Unlimited polls show this label even when isActive is false.
                            itemView.findViewById<TextView>(R.id.tvEndTime).text =
                                context.getString(R.string.vote_time_unlimited)
                        } else {
                            // Reached when the flag was set earlier but the end time has now
                            // passed.
                            itemView.findViewById<TextView>(R.id.tvEndTime).text =
                                context.getString(R.string.vote_time_out)
                        }
                    } else {
                        // A poll never flagged as running shows either the unlimited label or its
                        // end time.
                        if (postEntity.pollDetail?.endTimeType == EEndTimeType.UNLIMITED) {
                            itemView.findViewById<TextView>(R.id.tvEndTime).text =
                                context.getString(R.string.vote_time_unlimited)
                        } else {
                            // Unlike the running case, this shows no start date, and the end date
                            // includes HH:mm.
                            itemView.findViewById<TextView>(R.id.tvEndTime).text =
                                String.format(
                                    "%s: %s",
                                    context.getString(R.string.poll_end_time),
                                    postEntity.pollDetail?.endTime?.let {
                                        DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")
                                    }
                                        ?: ""
                                )
                        }
                    }
                } else if (postEntity.postType == PostType.TYPE_NEWS) {
                    // News posts get the medium-weight title style, 16 and 12 sdp padding, and a
                    // gray rounded background on the content block. The last branch resets all
                    // three because holders are reused.
                    TextViewCompat.setTextAppearance(
                        this.itemView.findViewById<TextView>(R.id.tvNewsTitle),
                        R.style.TextMediumMedium
                    )
                    this.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                        .setPadding(
                            context.resources.getDimensionPixelSize(R.dimen._16sdp),
                            context.resources.getDimensionPixelSize(R.dimen._12sdp),
                            context.resources.getDimensionPixelSize(R.dimen._16sdp),
                            context.resources.getDimensionPixelSize(R.dimen._12sdp)
                        )
                    this.itemView.findViewById<ConstraintLayout>(R.id.ct)
                        .setBackgroundResource(R.drawable.bg_gray_radius_10dp)
                    // For news the image is shown before the load finishes, with the loading
                    // animation as its placeholder.
                    this.itemView.findViewById<ImageView>(R.id.imgContent).visibility = View.VISIBLE
                    // Three decoding passes, so a title escaped twice still renders. For example
                    // "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;", then "<b>", and finally a bold
                    // span. The last result is kept as a Spanned, so its styling survives.
                    this.itemView.findViewById<TextView>(R.id.tvNewsTitle).text = HtmlCompat.fromHtml(
                        (HtmlCompat.fromHtml(
                            (HtmlCompat.fromHtml(
                                postEntity.title ?: "",
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            )).toString(),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY
                    )

                    // Feature images whose type is FromMisa load from the entity's own link
                    // builder. All others go through MISACommon.getLinkImage with featureImage and
                    // 750. Both requests cache the decoded resource on disk and cross-fade in.
                    if (postEntity.featureImageType != null && postEntity.featureImageType == EFeatureImageEnum.FromMisa.code) {
                        Glide.with(context)
                            .asBitmap()
                            .transition(BitmapTransitionOptions.withCrossFade())
                            .load(postEntity.getFeatureImageLinkFromMISA(context))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(R.drawable.animation_loading_small)
                            .into(itemView.findViewById<ImageView>(R.id.imgContent))
                    } else {
                        Glide.with(context)
                            .asBitmap()
                            .transition(BitmapTransitionOptions.withCrossFade())
                            .load(
                                MISACommon.getLinkImage(
                                    context,
                                    postEntity.featureImage, 750
                                )
                            )
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(R.drawable.animation_loading_small)
                            .into(itemView.findViewById<ImageView>(R.id.imgContent))
                    }
                } else {
                    // Any other post type shows its content, not its title, in the same text view,
                    // with the plain medium style, end padding only and no background.
                    TextViewCompat.setTextAppearance(
                        this.itemView.findViewById<TextView>(R.id.tvNewsTitle),
                        R.style.TextMedium
                    )
                    this.itemView.findViewById<TextView>(R.id.tvNewsTitle)
                        .setPadding(
                            0, 0, context.resources.getDimensionPixelSize(R.dimen._12sdp), 0
                        )
                    this.itemView.findViewById<ConstraintLayout>(R.id.ct)
                        .setBackgroundResource(0)
                    // Same three-pass decode as the news title, applied to the content.
                    this.itemView.findViewById<TextView>(R.id.tvNewsTitle).text = HtmlCompat.fromHtml(
                        (HtmlCompat.fromHtml(
                            (HtmlCompat.fromHtml(
                                postEntity.content ?: "",
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            )).toString(),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY
                    )

                    // Loads only the first entry of imagesMapping, and only when imagesCount is
                    // above zero; a null count is treated as zero.
                    if ((postEntity.imagesCount ?: 0) > 0) {
                        this.itemView.findViewById<ImageView>(R.id.imgContent).visibility =
                            View.VISIBLE
                        // The request carries an x-sessionid header read from stored preferences,
                        // built anew on each bind.
                        val header = LazyHeaders.Builder()
                            .addHeader(
                                "x-sessionid",
                                AppPreferences.getStringDecrypt("COOKIE")
                            )
                            .build()
                        // GlideUrl pairs the link with the header, so the header is sent with the
                        // request for this image.
                        val linkImages = GlideUrl(
                            MISACommon.getLinkImage(
                                context,
                                postEntity.imagesMapping?.get(0)
                            ), header
                        )
                        // CenterCrop runs before RoundedCorners, so the corners are rounded on the
                        // cropped frame that fills the view. Swapping the two would round the
                        // uncropped bitmap instead.
                        Glide.with(context)
                            .asBitmap()
                            .load(linkImages)
                            .transform(
                                CenterCrop(),
                                RoundedCorners(
                                    context.resources.getDimensionPixelSize(R.dimen._10sdp)
                                )
                            )
                            .placeholder(R.drawable.animation_loading_small)
                            .into(this.itemView.findViewById<ImageView>(R.id.imgContent))
                    } else {
                        // With no images, the image view is hidden.
                        this.itemView.findViewById<ImageView>(R.id.imgContent).visibility =
                            View.GONE
                    }
                }


            } catch (ex: Exception) {
                // An exception skips the remaining steps of this bind, so later views keep
                // whatever an earlier bind left in them.
                MISACommon.handleException(ex)
            }
        }
    }
}
