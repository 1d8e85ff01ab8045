/*
 * Orders notification entities newest first by their parsed createdDate. The arguments go to
 * compareValues as o2 then o1, which turns ascending into descending.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import java.util.Date

class CreatedDateDescComparator2<T> : Comparator<NewFeedNotificationEntity> {

    override fun compare(o1: NewFeedNotificationEntity, o2: NewFeedNotificationEntity): Int {
        // A missing createdDate is replaced by now formatted by convertDateToString, and when
        // getDateFromString returns null the value 0L is used, placing that entity last.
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
