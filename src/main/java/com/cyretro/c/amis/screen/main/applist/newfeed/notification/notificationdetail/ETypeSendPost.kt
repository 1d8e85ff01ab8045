/*
 * Kinds of post that the presenter's sendComment takes along with a notification item.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail

enum class ETypeSendPost {
    BIRTHDAY,
    PERSONAL_ACCOMPLISHMENT,
    OTHERS
}
