/*
 * Compares comments by posted date, parsed with an ISO-style pattern that includes milliseconds
 * and a zone offset, so that comment lists can be sorted chronologically.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity

/**
 * Orders comments by their posted date.
 */
class CommentPostedDateComparator : Comparator<CommentItemEntity?> {
    override fun compare(first: CommentItemEntity?, second: CommentItemEntity?): Int {
        val date1 = DateTimeUtil.getDateFromString(
            first?.postedDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        )?.time
        val date2 = DateTimeUtil.getDateFromString(
            second?.postedDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        )?.time
        // Kotlin's compareValues treats null as smaller than any value, so a comment that is null,
        // has no date or yields no parsed date sorts before every dated comment.
        return compareValues(date1, date2)
    }
}
