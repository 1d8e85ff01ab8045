/*
 * Orders mentioned users by ascending start position, using the standard compareValues so equal
 * positions compare as zero.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser

class MentionStartPositionComparator : Comparator<MentionUser> {
    override fun compare(
        first: MentionUser,
        second: MentionUser
    ): Int {
        return compareValues(first.startPosition, second.startPosition)
    }

}
