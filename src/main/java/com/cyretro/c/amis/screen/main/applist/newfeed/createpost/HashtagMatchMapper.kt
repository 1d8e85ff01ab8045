/*
 * Converts a regex match into a hashtag holding its text and zero-based start offset, so "#a" in
 * "hi #a" starts at 3.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex

object HashtagMatchMapper : (MatchResult) -> HashtagWithStartIndex {
    override fun invoke(match: MatchResult): HashtagWithStartIndex {
        return HashtagWithStartIndex(
            match.value,
            match.range.first
        )
    }
}
