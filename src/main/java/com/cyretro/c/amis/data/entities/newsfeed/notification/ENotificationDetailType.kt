/*
 * Tells header rows (0) from item rows (1) by numeric code.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

enum class ENotificationDetailType(val code:Int) {
    HEADER(0),
    ITEM(1),
}
