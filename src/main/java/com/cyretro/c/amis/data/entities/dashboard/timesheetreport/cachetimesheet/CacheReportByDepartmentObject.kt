package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * Every property defaults to null, so Kotlin generates a no-argument constructor; readers must
 * handle unset dates and selections.
 */
data class CacheReportByDepartmentObject(
    var FromDate:String?  = null,
    var ToDate: String? = null,
    var OrganizationUnitID: Int? = null,
    var DateTypeName : String? = null,
    var currentUnit:OrganizationTimeSheetEntity?= null,
    var currentViewBy:ViewByObject?= null,
)
