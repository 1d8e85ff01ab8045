/*
 * Turns each regex match into the hashtag text paired with where it starts, so "#tag" in "a #tag"
 * gets offset 2.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import com.cyretro.c.amis.screen.main.applist.newfeed.HashtagWithStartIndex

object HashtagMatchMapperView : (MatchResult) -> HashtagWithStartIndex {
    override fun invoke(match: MatchResult): HashtagWithStartIndex {
        return HashtagWithStartIndex(
            match.value,
            match.range.first
        )
    }
}
