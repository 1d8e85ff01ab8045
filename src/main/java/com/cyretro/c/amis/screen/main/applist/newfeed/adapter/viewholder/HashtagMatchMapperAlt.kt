/*
 * Same mapping as HashtagMatchMapper: the matched text and the match's start offset, packed into a
 * HashtagWithStartIndex.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex

internal object HashtagMatchMapperAlt : (MatchResult) -> HashtagWithStartIndex {
    override fun invoke(match: MatchResult) = HashtagWithStartIndex(
        hashtagName = match.value,
        startIndex = match.range.start
    )
}
