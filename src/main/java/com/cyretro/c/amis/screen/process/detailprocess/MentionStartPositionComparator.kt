/*
 * Orders mentions by ascending startPosition; a null mention throws through the non-null
 * assertion.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser

class MentionStartPositionComparator<T : MentionUser?> :
    Comparator<T?> {
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues(o1!!.startPosition, o2!!.startPosition)
    }
}
