package com.cyretro.c.amis.screen.main.applist.newfeed.events

import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * e Sự kiện giàn tiếp cập nhật vị trí item cụ thể trong list feed
 *
 */
class EventRefreshItemPost(val position: Int, val type: EItemPostChange, val postItem : PostEntity, val screenCode : Int)
