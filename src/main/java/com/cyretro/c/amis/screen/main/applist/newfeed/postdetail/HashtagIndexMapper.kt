/*
 * Maps a regex match to its matched text and inclusive start offset; for example, a match of
 * "#tag" in "hi #tag" gives offset 3.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex

import kotlin.text.MatchResult

object HashtagIndexMapper: (MatchResult) -> HashtagWithStartIndex {
    override fun invoke(hashtag: MatchResult) =
        HashtagWithStartIndex(hashtag.value, hashtag.range.first)
}
