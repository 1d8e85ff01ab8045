/*
 * Wraps an optional list of HR notify items as a news feed entry that reports item type 2.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem

import java.util.ArrayList

data class BirthdayNewFeedItemEntity(
    var birthdayList:ArrayList<HRNotifyItem>? = null
) : IBaseNewsFeedItem {
    override fun getItemType(): Int = 2
}
