/*
 * Carries the same inputs as the department report for the frequency report: the unit ID, the date
 * range, the date-type name, and the chosen unit and view-by option.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * Every field starts as null. Gson keys currentUnit and currentViewBy by their Kotlin names.
 */
data class CacheReportFrequencyObject(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("FromDate") var fromDate:String?  = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("DateTypeName") var dateTypeName : String? = null,
    var currentUnit:OrganizationTimeSheetEntity?= null,
    var currentViewBy:ViewByObject?= null,
)
