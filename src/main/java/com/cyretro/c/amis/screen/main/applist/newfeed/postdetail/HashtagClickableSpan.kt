/*
 * Makes a hashtag inside text clickable. A tap opens a hashtag detail screen added over the
 * activity's root frame, and the tag is drawn in the primary blue with no underline.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import com.cyretro.c.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment

class HashtagClickableSpan(private val tag: HashtagWithStartIndex,
                           private val activity: PostDetailActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Only the tag's name is carried into the detail screen; its start index is not used here.
        val hashtag = NewfeedHashtag()
        hashtag.hashTagName = tag.hashtagName
        activity.navigator
            .addFragment(
                R.id.frameRoot,
                HashtagDetailFragment(mHashtag = hashtag)
            )
    }

    override fun updateDrawState(ds: TextPaint) {
        // The superclass first applies the default link colour and underline; both are overridden
        // afterwards, so the tag reads as coloured text rather than a standard link.
        super.updateDrawState(ds)
        ds.color = activity.resources.getColor(R.color.blue_primary)
        ds.isUnderlineText = false
    }

}
