/*
 * Maps a regex match to a HashtagWithStartIndex holding the matched text and its start index in
 * the searched string.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex

internal object HashtagMatchMapper : (MatchResult) -> HashtagWithStartIndex {
    override operator fun invoke(match: MatchResult) = HashtagWithStartIndex(
        hashtagName = match.value,
        startIndex = match.range.start
    )
}
