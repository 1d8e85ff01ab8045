/*
 * Predicate that keeps notification entities whose type equals the TODAY or BEFORE code, for use
 * in filtering; for a null entity both comparisons see a null type.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import com.cyretro.c.amis.data.entities.newsfeed.notification.ENewFeedNotificationType
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity

object TodayOrBeforeFilter : Function1<NewFeedNotificationEntity?, Boolean> {
    override fun invoke(it: NewFeedNotificationEntity?): Boolean {
        return it?.type == ENewFeedNotificationType.TODAY.code || it?.type == ENewFeedNotificationType.BEFORE.code
    }
}
