package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * All properties default to null, giving a no-argument constructor; mutable vars change hashCode
 * after being stored in hashed collections.
 */
data class CacheReportFrequencyObject(
    var OrganizationUnitID: Int? = null,
    var FromDate:String?  = null,
    var ToDate: String? = null,
    var DateTypeName : String? = null,
    var currentUnit:OrganizationTimeSheetEntity?= null,
    var currentViewBy:ViewByObject?= null,
)
