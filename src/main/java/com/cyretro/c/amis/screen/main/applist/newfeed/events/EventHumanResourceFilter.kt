package com.cyretro.c.amis.screen.main.applist.newfeed.events

import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheHumanResource

/**
 * Sự kiện bắn note list top nhân sự
 */

class EventHumanResourceFilter(var reportCacheHumanResource: ReportCacheHumanResource)
