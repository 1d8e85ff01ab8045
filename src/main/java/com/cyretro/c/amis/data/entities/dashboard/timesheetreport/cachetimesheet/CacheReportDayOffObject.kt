package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType

/**
 * ListAttendanceType starts as an empty list but may be set to null; AttendanceType is a separate
 * String field.
 */
data class CacheReportDayOffObject(
    var OrganizationUnitID: Int? = null,
    var FromDate:String?  = null,
    var ToDate: String? = null,
    var AttendanceType:String? = null,
    var ListAttendanceType:ArrayList<AttendanceType>? = arrayListOf(),
    var DateTypeName : String? = null,
    var currentUnit:OrganizationTimeSheetEntity?= null,
)
