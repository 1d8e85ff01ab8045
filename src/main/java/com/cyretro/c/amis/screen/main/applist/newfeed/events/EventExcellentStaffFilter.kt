package com.cyretro.c.amis.screen.main.applist.newfeed.events

import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheExcellentStaff

/**
 * Sự kiện bắn note list cá nhân lỗi xuất sắc
 */

class EventExcellentStaffFilter(var cacheExcellentStaff: ReportCacheExcellentStaff)
