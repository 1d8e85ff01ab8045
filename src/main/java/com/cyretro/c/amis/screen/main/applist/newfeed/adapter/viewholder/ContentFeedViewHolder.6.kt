package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.graphics.Color
import android.os.Handler
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.ReactionNewsFeedView
import com.cyretro.c.amis.customview.ShowMoreTextView
import com.cyretro.c.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import java.util.regex.Pattern

/**
 * View holder for a post; the given user is compared against like entries to decide whether the
 * like button shows as pressed.
 */
class ContentFeedViewHolder(
    private val listener: NewsFeedAdapter.ItemListener,
    private val user: User
) : BaseViewHolder<IBaseNewsFeedItem>() {


    //DISPLAY STATUS
    private fun displayDataStatus(
        viewImageStatus: ImageNewFeed?,
        tvStatus: ShowMoreTextView?,
        postEntity: PostEntity
    ) {
        // Any exception below is passed to MISACommon.handleException and swallowed, so a failure
        // midway leaves the status view partly bound.
        try {
            Linkify.addLinks(tvStatus!!, Linkify.ALL)
            tvStatus.setSeeMoreText(
                context.getString(R.string.continue_reading),
                context.getString(R.string.view_less)
            )
            tvStatus.setSeeMoreTextColor(R.color.textGray)
            // The 300-character limit is applied 500 ms after binding, on the looper of the thread
            // that binds.
            Handler().postDelayed({
                tvStatus?.setTextMaxLength(300)
            }, 500L)

            // có ảnh thì tách ảnh
            if (postEntity.imagesMapping.isNullOrEmpty()) {
                //hide view ảnh
                viewImageStatus?.visibility = View.GONE
            } else {
                // hiện ảnh
                viewImageStatus?.visibility = View.VISIBLE
                val list = kotlin.collections.ArrayList<String>()
                postEntity.imagesMapping?.forEach {
                    // Image links are added in the same order as imagesMapping, one per entry.
                    list.add(MISACommon.getLinkImage(context, it))
                }
                viewImageStatus?.setData(list)

            }

            // Nếu không có thẻ hash tag thì hiển thị bình thường
            val htmlContent = postEntity.content ?: ""
            val parsedContent = HtmlCompat.fromHtml(
                htmlContent.replace("\n", "&lt;br /&gt;"),
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
            )
            val data = parsedContent.toString()
            val spanPostContent = HtmlCompat.fromHtml(data, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
            val spannableContent = SpannableString(spanPostContent)
            if (!postEntity.listHashTag.isNullOrEmpty()) {
                //tách từ
                val htmlStr = htmlContent.replace("\n", "&lt;br /&gt;")
                    .replace("{#nfhashtag#}", "")
                    .replace("{#endnfhashtag#}", "")

                val parsedContentHashTag = HtmlCompat.fromHtml(
                    htmlStr,
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                )
                val dataGetWord = parsedContentHashTag.toString()
                val htmlResult = HtmlCompat.fromHtml(dataGetWord, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
                val spannableStr = SpannableString(htmlResult)

                //lấy các từ đặc biệt
                val hashtagPattern = Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)")
                // Matches keep their leading '#', appear in text order and may repeat.
                val list = hashtagPattern.toRegex().findAll(spannableStr).map { it.value }.toList()
                tvStatus.setListener(listener)

                tvStatus.setListHashTag(ArrayList(list))
                var contentAdd = ""
                // Exactly one pair of trailing newlines is trimmed, so no blank gap is left under
                // the text.
                if (spannableStr.endsWith("\n\n")) {
                    contentAdd = spannableStr.subSequence(0, spannableStr.length - 2).toString()
                } else {
                    contentAdd = spannableStr.toString()
                }
                tvStatus.setContent(contentAdd)

            } else {
                var contentAdd = ""
                if (spannableContent.endsWith("\n\n")) {
                    contentAdd =
                        spannableContent.subSequence(0, spannableContent.length - 2).toString()
                } else {
                    contentAdd = spannableContent.toString()
                }
                tvStatus.setContent(contentAdd)
            }

            // Visibility depends on the raw content, so markup that renders to nothing still shows
            // the view.
            if (!MISACommon.isNullOrEmpty(postEntity.content)) {
                tvStatus.visibility = View.VISIBLE
            } else {
                tvStatus.visibility = View.GONE
            }

            tvStatus.movementMethod = LinkMovementMethod.getInstance()
            tvStatus.setHighlightColor(Color.TRANSPARENT)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    //DISPLAY LIKE VIEW
    private fun View.displayLikeView(postEntity: PostEntity) {
        if (postEntity.postLikes.isNullOrEmpty()) {
            findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivLike)
                .setImageResource(R.drawable.ic_bangtin_like)
            findViewById<TextView>(R.id.tvLike)
                .text = context.getString(R.string.reaction_like)
            findViewById<TextView>(R.id.tvLike)
                .setTextColor(context.resources.getColor(R.color.textGray))
        } else {
            // The reaction strip is shown only when haveLike returns true; otherwise the post is
            // shown as not liked.
            if (haveLike(postEntity.postLikes!!)) {

                findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.VISIBLE
                findViewById<ReactionNewsFeedView>(R.id.likeView)
                    .setData(postEntity.postLikes!!)

                var myLike: PostLikeEntity? = null
                val list = postEntity.postLikes
                for (like in list!!) {
                    // The first entry by this user with isLike exactly true wins; a null isLike
                    // counts as not liked.
                    if (like.userID == user.userID && like.isLike == true) {
                        myLike = like
                        break
                    }
                }
                if (myLike != null) {
                    setLikeAction(
                        findViewById<AppCompatImageView>(R.id.ivLike),
                        findViewById<TextView>(R.id.tvLike),
                        myLike!!
                    )
                } else {
                    // This is the same reset state used when the post has no likes.
                    findViewById<AppCompatImageView>(R.id.ivLike)
                        .setImageResource(R.drawable.ic_bangtin_like)
                    findViewById<TextView>(R.id.tvLike)
                        .text = context.getString(R.string.reaction_like)
                    findViewById<TextView>(R.id.tvLike)
                        .setTextColor(context.resources.getColor(R.color.textGray))
                }
            } else {
                findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivLike)
                    .setImageResource(R.drawable.ic_bangtin_like)
                findViewById<TextView>(R.id.tvLike)
                    .text = context.getString(R.string.reaction_like)
                findViewById<TextView>(R.id.tvLike)
                    .setTextColor(context.resources.getColor(R.color.textGray))
            }
        }
    }
}
