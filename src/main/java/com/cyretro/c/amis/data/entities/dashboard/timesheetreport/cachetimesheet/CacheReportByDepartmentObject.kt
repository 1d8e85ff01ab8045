/*
 * Carries the inputs of a department timesheet report: the date range, the unit ID and the
 * date-type name, plus the chosen unit and view-by option. Every field is nullable and starts as
 * null.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * Gson still handles the two unannotated fields, using their Kotlin names as keys.
 */
data class CacheReportByDepartmentObject(
    @SerializedName("FromDate") var fromDate:String?  = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("DateTypeName") var dateTypeName : String? = null,
    var currentUnit:OrganizationTimeSheetEntity?= null,
    var currentViewBy:ViewByObject?= null,
)
