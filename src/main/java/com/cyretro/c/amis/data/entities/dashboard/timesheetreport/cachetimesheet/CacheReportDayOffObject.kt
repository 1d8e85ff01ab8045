/*
 * Carries the inputs of a day-off report: the unit ID, the date range, a single attendance type
 * string, a list of attendance types, the date-type name and the chosen unit.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType

/**
 * Every field except listAttendanceType starts as null. That list starts empty, but its type still
 * allows it to be null. currentUnit has no annotation, so Gson uses its Kotlin name as the key.
 */
data class CacheReportDayOffObject(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("FromDate") var fromDate:String?  = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("AttendanceType") var attendanceType:String? = null,
    @SerializedName("ListAttendanceType") var listAttendanceType:ArrayList<AttendanceType>? = arrayListOf(),
    @SerializedName("DateTypeName") var dateTypeName : String? = null,
    var currentUnit:OrganizationTimeSheetEntity?= null,
)
