package com.cyretro.c.amis.data.entities.newsfeed.notification

/**
 * Codes separate general, today's and earlier notification groups.
 */
enum class ENewFeedNotificationType(val code: Int){
    NOTIFICATION(0), //Dành cho thông báo
    TODAY(1), //Dành cho thông báo hôm nay
    BEFORE(2)//Dành cho thông báo trước đó
}
