/*
 * Item type codes 0 to 4 for the news feed, where 0 marks an item without permission.
 */
package com.cyretro.c.amis.data.enums

object NewsFeedItemType {
    const val TYPE_FEED_ITEM_NO_PERMISSION = 0
    const val TYPE_CREATE_POST = 1
    const val TYPE_BIRTHDAY = 2
    const val TYPE_FEED_CONTENT = 3
    const val TYPE_FEED_USER_INFO = 4
}
