/*
 * Clickable span for one hashtag in a feed post. A tap builds a NewfeedHashtag carrying only the
 * tag's name and passes it to the holder's listener. The span draws in blue_primary with no
 * underline.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex

internal class HashtagSpan(
    private val tag: HashtagWithStartIndex,
    private val holder: ContentFeedViewHolder
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val newfeedHashtag = NewfeedHashtag()
        newfeedHashtag.hashTagName = tag.hashtagName

        holder.listener.onHashtagClick(newfeedHashtag)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The base styling is applied first, then the color and underline are overridden.
        super.updateDrawState(ds)
        ds.color = holder.context.resources.getColor(R.color.blue_primary)
        ds.isUnderlineText = false
    }
}
