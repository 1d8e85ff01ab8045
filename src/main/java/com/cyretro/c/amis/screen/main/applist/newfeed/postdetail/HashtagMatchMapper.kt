/*
 * Turns each regex match into a HashtagWithStartIndex holding the match's value and the index of
 * its first character.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex

import kotlin.text.MatchResult

object HashtagMatchMapper: (MatchResult) -> HashtagWithStartIndex {
    override fun invoke(hashtag: MatchResult) =
        HashtagWithStartIndex(hashtag.value, hashtag.range.first)
}
