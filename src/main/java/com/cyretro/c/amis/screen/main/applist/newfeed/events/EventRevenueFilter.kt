package com.cyretro.c.amis.screen.main.applist.newfeed.events

import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheRevenue

/**
 * Sự kiện bắn note list doanh thu
 */

class EventRevenueFilter(var reportCacheRevenue: ReportCacheRevenue)
