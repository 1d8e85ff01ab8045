package com.cyretro.c.amis.screen.main.applist.newfeed.events

import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity

/**
 * Sự kiện đẩy event cập nhật trạng thái item
 *
 */
class EventUpdateNotifyAsViewed(val notify: NewFeedNotificationEntity)
