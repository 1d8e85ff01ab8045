package com.cyretro.c.amis.screen.main.applist.newfeed.events

import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity

/**
 * Sự kiện tạo thêm thông báo và cập nhật số lượng chưa đọc
 *
 */
class EventInCreateNotificationCount(val notify: NewFeedNotificationEntity)
