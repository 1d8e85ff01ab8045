/*
 * Sorts notification entities newest first by parsing createdDate with a pattern that ends in a
 * zone offset. Passing o2 before o1 to compareValues reverses the natural ascending order.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import java.util.Date

class CreatedDateDescComparator1<T> : Comparator<NewFeedNotificationEntity> {

    override fun compare(o1: NewFeedNotificationEntity, o2: NewFeedNotificationEntity): Int {
        // A null createdDate falls back to the current time as a string, and a null parse result
        // counts as 0L, so it sorts after every later date.
        return compareValues(
            DateTimeUtil.getDateFromString(
                o2.createdDate ?: DateTimeUtil.convertDateToString(
                    Date()
                ), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )?.time ?: 0L,
            DateTimeUtil.getDateFromString(
                o1.createdDate ?: DateTimeUtil.convertDateToString(Date()),
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )?.time ?: 0L
        )
    }
}
