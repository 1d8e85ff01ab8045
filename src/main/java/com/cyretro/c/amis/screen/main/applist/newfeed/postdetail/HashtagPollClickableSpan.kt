/*
 * Clickable span for a hashtag in poll text. A tap opens the hashtag detail screen for that name
 * over the root frame, and the tag is painted primary blue without the default underline.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment

class HashtagPollClickableSpan(private val tag: HashtagWithStartIndex,
                               private val activity: PostDetailActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The detail screen gets a fresh hashtag entity with only the name set.
        val hashtag = NewfeedHashtag()
        hashtag.hashTagName = tag.hashtagName
        activity.navigator
            .addFragment(
                R.id.frameRoot,
                HashtagDetailFragment(mHashtag = hashtag)
            )
    }

    override fun updateDrawState(ds: TextPaint) {
        // This must run after super, which sets the link colour and underline; otherwise the
        // default link styling would win.
        super.updateDrawState(ds)
        ds.color = activity.resources.getColor(R.color.blue_primary)
        ds.isUnderlineText = false
    }

}
