/*
 * Each render builds a spannable from content. When collapsed and longer than maxLength, it keeps
 * the first maxLength characters plus an ellipsis. Every occurrence of each listed hashtag becomes
 * a link to the listener, and a toggle link is appended that flips isExpanded and renders again.
 * Only setContent and setTextMaxLength render; the see-more texts, colour, listener and hashtags
 * take effect at the next render, so set them before setContent.
 */
package com.cyretro.c.amis.customview

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

/**
 * The text of a post: beyond the maximum length it is cut, with a "see more" link that shows the
 * whole text and a "see less" link back. Its hashtags open the hashtag's posts.
 */
class ShowMoreTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var content = ""
    private var maxLength = Int.MAX_VALUE
    private var isExpanded = false
    private var seeMore = "..."
    private var seeLess = ""
    private var seeMoreColor = R.color.textGray
    private var hashTags = arrayListOf<String>()
    private var listener: NewsFeedAdapter.ItemListener? = null

    /**
     * LinkMovementMethod is what makes the ClickableSpans respond to taps.
     */
    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setContent(text: String) {
        content = text
        // New text always starts collapsed.
        isExpanded = false
        render()
    }

    fun setSeeMoreText(more: String, less: String) {
        seeMore = more
        seeLess = less
    }

    fun setSeeMoreTextColor(color: Int) {
        seeMoreColor = color
    }

    fun setTextMaxLength(length: Int) {
        maxLength = length
        render()
    }

    fun setListener(listener: NewsFeedAdapter.ItemListener?) {
        this.listener = listener
    }

    fun setListHashTag(tags: ArrayList<String>) {
        hashTags = tags
    }

    private fun render() {
        // For example, with maxLength 10 and a 25-character post, collapsed shows the first 10
        // characters, then "… ", then seeMore. Expanded shows all 25 characters, then a space,
        // then seeLess.
        val cut = !isExpanded && content.length > maxLength
        val text = SpannableStringBuilder(if (cut) content.take(maxLength) + "… " else content)
        // Tags are searched for in the possibly cut text, so a tag split by the cut gets no link.
        // A tag found inside a longer word is linked too, since plain indexOf is used.
        hashTags.forEach { tag ->
            var start = text.indexOf(tag)
            while (start >= 0) {
                text.setSpan(link { listener?.onHashtagClick(NewfeedHashtag().also { it.hashTagName = tag }) },
                    start, start + tag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = text.indexOf(tag, start + tag.length)
            }
        }
        // The test uses content's length, not cut, so the toggle shows in both states whenever the
        // text exceeds the limit.
        if (content.length > maxLength) {
            val label = if (cut) seeMore else " $seeLess"
            val start = text.length
            text.append(label)
            text.setSpan(link { isExpanded = !isExpanded; render() }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setText(text)
    }

    private fun link(onClick: () -> Unit) = object : ClickableSpan() {
        override fun onClick(widget: View) = onClick()

        override fun updateDrawState(ds: TextPaint) {
            // seeMoreColor is read as a colour resource id, and it colours the hashtag links as
            // well as the toggle.
            ds.color = ContextCompat.getColor(context, seeMoreColor)
            ds.isUnderlineText = false
        }
    }
}
