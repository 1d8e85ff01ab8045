package com.cyretro.c.amis.events

import com.cyretro.c.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetEntity

/**
 * hiển thị ca lên header
 */
class TimeSheetCalendarEvent(
    var timeSheetEntity: TimeSheetEntity?,
    var contentTimeSheetEntity: ContentTimeSheetEntity?
)
