/*
 * Binds feed posts found by a search into RecyclerView rows for a MultiType adapter.
 * onCreateViewHolder inflates item_result, onBindViewHolder hands each PostEntity to
 * ViewHolder.bind, and a tap on a row passes that post to the consumer callback. bind fills one
 * layout in three shapes chosen by postType: a poll block for votes, a boxed title with a feature
 * image for news, and a content text with an optional first image for other posts. Rows are
 * recycled, so bind sets the visibility, padding or background of several shared views on each
 * call rather than only in some branches. HTML in titles and content is decoded more than once,
 * and hashtags found in the decoded text are colored with spans.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.search

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.cyretro.c.amis.data.entities.newsfeed.EFeatureImageEnum
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.enums.EEndTimeType
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.data.enums.PostType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import kotlinx.android.synthetic.main.item_result.view.*
import java.util.Date
import java.util.regex.Pattern

/**
 * Takes the Context used for strings, colors, dimensions and Glide loads, and consumer, which bind
 * calls with the row's PostEntity when the row is tapped. consumer is a var and the click listener
 * reads it at click time, so a callback assigned later also applies to rows bound earlier.
 */
class SearchResultBinder(
    val context: Context,
    var consumer: (data: PostEntity) -> Unit
) :
    ItemViewBinder<PostEntity, SearchResultBinder.ViewHolder>() {
    /**
     * Returns true as soon as one entry has isLike exactly true (null counts as not liked) and a
     * likeType other than TYPE_ANGRY and TYPE_SAD; an empty list returns false. For example, [sad
     * and liked, another type and liked] gives true at the second entry, while [angry and liked]
     * alone gives false and the reaction view is hidden.
     */
    private fun haveLike(listLike: ArrayList<PostLikeEntity>): Boolean {
        for (item in listLike) {
            if (item.isLike == true && item.likeType != LikeType.TYPE_ANGRY && item.likeType != LikeType.TYPE_SAD)
                return true
        }
        return false
    }

    /**
     * Every bind goes through ViewHolder.bind, which fills the row from the given post.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: PostEntity) {
        holder.bind(item)
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; the parent is
     * still passed so the layout params from item_result apply.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.item_result, parent, false)
        return ViewHolder(rootView)
    }

    /**
     * Inner so that bind can read the binder's context, consumer and haveLike.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the option icon, which bind hides for every search result.
         */
        val img: ImageView = itemView.ivOption

        /**
         * Sets the header, time, reaction and comment summary, then one of three content layouts
         * by postType. All of it runs inside one try, so an exception at any step stops the bind
         * there and leaves the later views as they were for the previous post bound to this row.
         */
        fun bind(
            postEntity: PostEntity
        ) {
            try {
                itemView.apply {
                    // The listener is set again on each bind and captures this call's postEntity,
                    // so a recycled row reports the post it now shows. MISACommon.disableView runs
                    // on the tapped view before consumer is called.
                    itemView.setOnClickListener { view ->
                        MISACommon.disableView(view)
                        consumer(postEntity)
                    }
                    ivAvatar.setTextAvatar(
                        postEntity.authorName,
                        ContextCompat.getColor(context, R.color.default_color_avatar)
                    )
                        .setAvatarFromId(postEntity.authorID)
                    // The header depends on postType and on whether groupID is set: innovation and
                    // vote posts use format strings that take the author, plus the group name when
                    // there is a group, parsed with Html.fromHtml so markup in those strings is
                    // rendered; other posts show the plain author name unless they belong to a
                    // group.
                    if (postEntity.postType == PostType.TYPE_INNOVATION) {
                        if (postEntity.groupID == null)
                            tvAuthor.text = Html.fromHtml(
                                String.format(
                                    context.getString(R.string.share_innovation),
                                    postEntity.authorName
                                )
                            )
                        else tvAuthor.text = Html.fromHtml(
                            String.format(
                                context.getString(R.string.share_innovation_spannable),
                                postEntity.authorName,
                                postEntity.groupName
                            )
                        )
                        // Innovation and vote posts put a type icon to the left of the time text,
                        // drawn at its intrinsic size.
                        tvtime.setCompoundDrawablesWithIntrinsicBounds(
                            context.getDrawable(R.drawable.ic_light16),
                            null,
                            null,
                            null
                        )
                    } else if (postEntity.postType == PostType.TYPE_VOTE) {
                        if (postEntity.groupID == null)
                            tvAuthor.text = Html.fromHtml(
                                String.format(
                                    context.getString(R.string.create_poll),
                                    postEntity.authorName
                                )
                            )
                        else tvAuthor.text = Html.fromHtml(
                            String.format(
                                context.getString(R.string.create_poll_spannable),
                                postEntity.authorName,
                                postEntity.groupName
                            )
                        )
                        tvtime.setCompoundDrawablesWithIntrinsicBounds(
                            context.getDrawable(R.drawable.ic_poll16),
                            null,
                            null,
                            null
                        )
                    } else {
                        if (postEntity.groupID == null) {
                            tvAuthor.text = postEntity.authorName
                        } else {
                            tvAuthor.text = Html.fromHtml(
                                String.format(
                                    context.getString(R.string.author_name_spannable),
                                    postEntity.authorName,
                                    postEntity.groupName
                                )
                            )
                        }
                        // Only the branch for posts that are neither innovation nor vote calls
                        // setImageCheck with null on the avatar.
                        ivAvatar.setImageCheck(null)
                    }
                    //hien thi time
                    tvtime.text = DateTimeUtil.getTimeAgoLabelForNews(
                        context,
                        postEntity.publishDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(
                            Date().toString()
                        )
                    )

                    //ngung hien thi option
                    ivOption.visibility = View.GONE
                    //----------Ngung hien thi bottom----------//
                    lnBottom.visibility = View.GONE
                    // The option icon, bottom bar, reaction divider and reaction view are hidden
                    // for every search result, whatever the post type.
                    viewReactionDivider.visibility = View.GONE
                    viewReaction.visibility = View.GONE

                    //khoi tao reaction
                    if (!postEntity.postLikes.isNullOrEmpty() && haveLike(postEntity.postLikes!!)) {
                        // Reactions show only when the list is non-empty and haveLike finds a
                        // liked entry that is not angry or sad; the null check in the condition is
                        // what keeps the !! here from throwing.
                        likeView.setData(postEntity.postLikes!!)
                    } else likeView.visibility = View.GONE

                    // A commentsCount of zero or less hides the comment label.
                    if (postEntity.commentsCount > 0) {
                        tvCommentCount.visibility = View.VISIBLE
                        tvCommentCount.text = context.getString(
                            R.string.comment_count,
                            postEntity.totalCommentsCount.toString()
                        )
                    } else tvCommentCount.visibility = View.GONE

                    // Must run after both visibility decisions above because it reads them: when
                    // neither reactions nor a comment count are visible the separator gets a top
                    // padding of _16sdp, otherwise its padding is cleared, so a recycled row does
                    // not keep the other case's padding.
                    if (likeView.visibility == View.GONE && tvCommentCount.visibility == View.GONE) {
                        frSeparator.setPadding(
                            0,
                            context.resources.getDimensionPixelSize(R.dimen._16sdp),
                            0,
                            0
                        )
                    } else frSeparator.setPadding(0, 0, 0, 0)

                    //----------tong hop kieu bai viet----------//
                    // The content block shows and the poll view hides unless the post is a vote, so
                    // a row recycled from a vote post does not keep them swapped.
                    ct.visibility = View.VISIBLE
                    viewPoll.visibility = View.GONE
                    //TH Vote
                    if (postEntity.postType == PostType.TYPE_VOTE) {
                        // A vote post swaps in the poll block; the title, content and end-time
                        // texts below all go into views inside viewPoll.
                        ct.visibility = View.GONE
                        viewPoll.visibility = View.VISIBLE
                        //tieu de bai viet
                        if (postEntity.title.isNullOrEmptyOrBlankValue())
                            tvPollTitle.visibility = View.GONE
                        else {
                            tvPollTitle.visibility = View.VISIBLE
                            // Two passes on purpose. The first decodes escaped markup, so
                            // "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;". The second decodes that
                            // again, and toString() drops any styling so only plain text is shown.
                            tvPollTitle.text =
                                HtmlCompat.fromHtml(
                                    HtmlCompat.fromHtml(postEntity.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ).toString()
                        }
                        // noi dung bai viet
                        if (!postEntity.content.isNullOrBlank()) {
                            // Content shows for any non-blank value. listHashTag only decides
                            // whether hashtag coloring runs: the tags colored are the ones the
                            // pattern finds in the text, not the entries of that list.
                            tvPollContent.visibility = View.VISIBLE
                            //bai viet co hashTag
                            if (!postEntity.listHashTag.isNullOrEmpty()) {
                                // The hashtag markers are removed before decoding, so the text
                                // scanned below is the text shown. For example
                                // '{#nfhashtag#}#team{#endnfhashtag#} ok' becomes '#team ok'.
                                var strContentReplaceTag =
                                    postEntity.content?.replace("{#nfhashtag#}", "")
                                        ?.replace("{#endnfhashtag#}", "") ?: ""
                                // Both decoding passes end in toString(), so the poll content
                                // carries no HTML styling, only the hashtag spans added below.
                                var avengersColorFul = SpannableString(
                                    HtmlCompat.fromHtml(
                                        HtmlCompat.fromHtml(strContentReplaceTag, HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                                        HtmlCompat.FROM_HTML_MODE_LEGACY
                                    ).toString()
                                )
                                // Matches a '#' where \B holds, so it cannot follow a word
                                // character: 'a#b' gives no match, while 'Hi #team' gives '#team'.
                                // The '#' must be followed by one or more characters of the first
                                // class and then any number from the second class, which also
                                // allows digits and underscore. The match must end on a word
                                // boundary, and a match directly followed by ';' is rejected.
                                val hashtagPattern =
                                    Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)")
                                // Matches are taken from the same decoded string that was wrapped,
                                // so each start index points into the text the spans are set on.
                                val listHashTag =
                                    hashtagPattern.toRegex().findAll(avengersColorFul).map {
                                        HashtagWithStartIndex(it.value, it.range.start)
                                    }.toList()
                                // Each match gets its own span object, since setting one span
                                // instance again on a Spannable moves it instead of adding a
                                // second range.
                                for (i in listHashTag) {
                                    val clickHashTag =
                                        object : ClickableSpan() {
                                            // onClick is empty, so a hashtag does nothing of its
                                            // own when tapped; the span only restyles the text.
                                            override fun onClick(widget: View) {
                                            }

                                            // super applies the link color and underline; the
                                            // override then replaces the color with blue_primary
                                            // and turns the underline off.
                                            override fun updateDrawState(ds: TextPaint) {
                                                super.updateDrawState(ds)
                                                ds.color = context.resources.getColor(R.color.blue_primary)
                                                ds.isUnderlineText = false
                                            }
                                        }
                                    // The range runs from the match start to start plus the match
                                    // length, end exclusive: '#team' at index 3 covers 3 to 8.
                                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
                                    // outside the span.
                                    avengersColorFul.setSpan(
                                        clickHashTag,
                                        i.startIndex,
                                        i.startIndex + i.hashtagName.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                                tvPollContent.text = avengersColorFul
                            } else {
                                // Without hashtags the content is decoded twice down to plain
                                // text, the same way as the poll title.
                                tvPollContent.text = HtmlCompat.fromHtml(
                                    HtmlCompat.fromHtml(postEntity.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ).toString()
                            }
                        } else {
                            // Null or blank content hides the poll text.
                            tvPollContent.visibility = View.GONE
                        }
                        //tinh thoi gian
                        var timeEndLong =
                            DateTimeUtil.getDateFromString(
                                postEntity.pollDetail?.endTime,
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                            )?.time ?: DateTimeUtil.getCurrentCalendar().time.time
                        // endTime is parsed with a pattern that includes milliseconds and an
                        // offset. When it is missing or does not parse, timeEndLong is the current
                        // time, and the clock read here is not earlier, so the comparison is false
                        // and the poll counts as ended. An endTime one hour ahead gives true.
                        val isTimeIsCurrent =
                            timeEndLong > DateTimeUtil.getCurrentCalendar().time.time
                        // A future end time marks the entity itself as active. Nothing here sets
                        // the flag back to false, so it stays true on later binds of the same
                        // object.
                        if (isTimeIsCurrent) postEntity.inActive = true
                        //hien thi theo case
                        if (postEntity.inActive == true) {
                            //co gioi han va chua het gio
                            if (isTimeIsCurrent && postEntity.pollDetail?.endTimeType != EEndTimeType.UNLIMITED) {
                                // Active, with a future end and an end type that is not UNLIMITED:
                                // the label shows the start and end dates as dd/MM/yyyy inside the
                                // from_to format, with an empty string for a missing date.
                                tvEndTime.text = String.format(
                                    "%s: %s",
                                    context.getString(R.string.poll_end_time),
                                    String.format(
                                        context.getString(R.string.from_to),
                                        postEntity.pollDetail?.startTime?.let {
                                            DateTimeUtil.convertDateTime(it, "dd/MM/yyyy")
                                        } ?: "",
                                        postEntity.pollDetail?.endTime?.let {
                                            DateTimeUtil.convertDateTime(it, "dd/MM/yyyy")
                                        } ?: ""
                                    )
                                )
                            } else {
                                // Every other active case shows vote_time_out.
                                tvEndTime.text =
                                    context.getString(R.string.vote_time_out)
                            }
                        } else {
                            //KhongGioiHan
                            if (postEntity.pollDetail?.endTimeType == EEndTimeType.UNLIMITED) {
                                // Inactive posts show vote_time_unlimited when the end type is
                                // UNLIMITED.
                                tvEndTime.text =
                                    context.getString(R.string.vote_time_unlimited)
                            }
                            //HetGioiHan
                            else {
                                // Otherwise the end time follows the poll_end_time label as
                                // dd/MM/yyyy HH:mm, or is left empty when endTime is null.
                                tvEndTime.text =
                                    String.format(
                                        "%s: %s",
                                        context.getString(R.string.poll_end_time),
                                        postEntity.pollDetail?.endTime?.let {
                                            DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")
                                        } ?: ""
                                    )
                            }
                        }
                        //TH news
                    } else if (postEntity.postType == PostType.TYPE_NEWS) {
                        // News rows set the text appearance and padding of tvNewsTitle on every
                        // bind because the branch for other posts gives the same view a different
                        // appearance and padding.
                        TextViewCompat.setTextAppearance(tvNewsTitle, R.style.TextMediumMedium)
                        tvNewsTitle.setPadding(
                            context.resources.getDimensionPixelSize(R.dimen._16sdp),
                            context.resources.getDimensionPixelSize(R.dimen._12sdp),
                            context.resources.getDimensionPixelSize(R.dimen._16sdp),
                            context.resources.getDimensionPixelSize(R.dimen._12sdp),
                        )
                        // The gray rounded background frames the news block; the branch for other
                        // posts clears it with resource 0.
                        ct.setBackgroundResource(R.drawable.bg_gray_radius_10dp)
                        // Made visible before the load starts so the placeholder shows while Glide
                        // fetches.
                        imgContent.visibility = View.VISIBLE
                        // The title is decoded three times. The last result stays a Spanned, so
                        // styling from the final pass is kept, unlike the plain-text poll fields.
                        tvNewsTitle.text = HtmlCompat.fromHtml(
                            HtmlCompat.fromHtml(
                                HtmlCompat.fromHtml(postEntity.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            ).toString(),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                        //lay anh
                        if (postEntity.featureImageType == EFeatureImageEnum.FromMisa.code) {
                            // When featureImageType equals the FromMisa code, the URL comes from
                            // the entity's getFeatureImageLinkFromMISA; otherwise
                            // MISACommon.getLinkImage builds it from featureImage with 750 as its
                            // third argument.
                            Glide.with(context)
                                .asBitmap()
                                .transition(BitmapTransitionOptions.withCrossFade()).load(
                                    postEntity.getFeatureImageLinkFromMISA(
                                        context = context
                                    )
                                )
                                .diskCacheStrategy(
                                    DiskCacheStrategy.RESOURCE
                                )
                                .transform(
                                    CenterCrop(),
                                    RoundedCorners(
                                        context.resources.getDimensionPixelSize(R.dimen._10sdp)
                                    )
                                )
                                .placeholder(R.drawable.animation_loading_small)
                                .into(
                                    imgContent
                                )
                        } else {
                            // Both feature image loads crossfade in, center-crop before rounding
                            // so the corners are cut from the cropped image, and use RESOURCE disk
                            // caching, which stores the decoded and transformed bitmap.
                            Glide.with(context)
                                .asBitmap()
                                .transition(BitmapTransitionOptions.withCrossFade())
                                .load(
                                    MISACommon.getLinkImage(
                                        context,
                                        postEntity.featureImage,
                                        750
                                    )
                                )
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .transform(
                                    CenterCrop(),
                                    RoundedCorners(
                                        context.resources.getDimensionPixelSize(R.dimen._10sdp)
                                    )
                                )
                                .placeholder(R.drawable.animation_loading_small)
                                .into(
                                    imgContent
                                )
                        }
                    } else {
                        // Other posts reuse tvNewsTitle for the post content, with a different
                        // appearance, right padding only and no background on ct.
                        TextViewCompat.setTextAppearance(tvNewsTitle, R.style.TextMedium)
                        tvNewsTitle.setPadding(
                            0,
                            0,
                            context.resources.getDimensionPixelSize(R.dimen._12sdp),
                            0
                        )
                        ct.setBackgroundResource(0)
                        //xy ly content has hashTag
                        if (!postEntity.listHashTag.isNullOrEmpty()) {
                            // Same marker removal and hashtag coloring as the poll path, but
                            // decoded three times. The last pass is kept as a Spanned inside the
                            // SpannableString, so HTML styling survives next to the hashtag spans.
                            var strContentReplaceTag =
                                postEntity.content?.replace("{#nfhashtag#}", "")
                                    ?.replace("{#endnfhashtag#}", "") ?: ""
                            var avengersColorFul = SpannableString(
                                HtmlCompat.fromHtml(
                                    HtmlCompat.fromHtml(
                                        (HtmlCompat.fromHtml(
                                            strContentReplaceTag,
                                            HtmlCompat.FROM_HTML_MODE_LEGACY
                                        )).toString(),
                                        HtmlCompat.FROM_HTML_MODE_LEGACY
                                    ).toString(),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                )
                            )
                            // Same pattern as in the poll path, compiled again on each bind.
                            val hashtagPattern =
                                Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)")
                            val listHashTag = hashtagPattern.toRegex().findAll(avengersColorFul).map {
                                HashtagWithStartIndex(it.value, it.range.start)
                            }.toList()
                            for (i in listHashTag) {
                                val clickHashTag =
                                    object : ClickableSpan() {
                                        override fun onClick(widget: View) {
                                        }

                                        override fun updateDrawState(ds: TextPaint) {
                                            super.updateDrawState(ds)
                                            ds.color =
                                                context.resources.getColor(R.color.blue_primary)
                                            ds.isUnderlineText = false
                                        }
                                    }
                                avengersColorFul.setSpan(
                                    clickHashTag,
                                    i.startIndex,
                                    i.startIndex + (i.hashtagName?.length ?: 0),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            tvNewsTitle.text = avengersColorFul
                        }
                        //xy ly content no hashTag
                        else {
                            // Without hashtags the markers are still removed before the three
                            // decoding passes, and the result keeps the styling of the final pass.
                            tvNewsTitle.text = HtmlCompat.fromHtml(
                                HtmlCompat.fromHtml(
                                    (HtmlCompat.fromHtml(
                                        postEntity.content?.replace("{#nfhashtag#}", "")
                                            ?.replace("{#endnfhashtag#}", "") ?: "",
                                        HtmlCompat.FROM_HTML_MODE_LEGACY
                                    )).toString(),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ).toString(),
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        }

                        //hien thi anh
                        if ((postEntity.imagesCount ?: 0) > 0) {
                            // A null imagesCount counts as zero. Only the first entry of
                            // imagesMapping is loaded.
                            imgContent.visibility = View.VISIBLE
                            // The request is wrapped in a GlideUrl so the x-sessionid header, read
                            // from the decrypted COOKIE preference, is sent with it. Unlike the
                            // feature image loads, this one sets no crossfade and no disk cache
                            // strategy.
                            Glide.with(context).asBitmap()
                                .load(
                                    GlideUrl(
                                        MISACommon.getLinkImage(context, postEntity.imagesMapping?.get(0)),
                                        LazyHeaders.Builder()
                                            .addHeader(
                                                "x-sessionid",
                                                AppPreferences.getStringDecrypt("COOKIE")
                                            )
                                            .build()
                                    )
                                ).transform(
                                    CenterCrop(),
                                    RoundedCorners(context.resources.getDimensionPixelSize(R.dimen._10sdp))
                                ).placeholder(R.drawable.animation_loading_small)
                                .into(
                                    imgContent
                                )
                        } else {
                            // Hiding the image matters on recycled rows, since the news branch and
                            // earlier binds may have made it visible.
                            imgContent.visibility = View.GONE
                        }
                    }
                }
            } catch (ex: Exception) {
                // Any exception in bind goes to MISACommon.handleException instead of reaching the
                // RecyclerView.
                MISACommon.handleException(ex)
            }


        }
    }
}
