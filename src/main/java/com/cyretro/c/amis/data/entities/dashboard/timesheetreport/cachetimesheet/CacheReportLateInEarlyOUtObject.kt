package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * All fields default to null; equals and copy cover all six, including currentUnit and
 * currenViewBy.
 */
data class CacheReportLateInEarlyOUtObject(
    var OrganizationUnitID: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var DateTypeName: String? = null,

    var currentUnit: OrganizationTimeSheetEntity? = null,
    var currenViewBy: ViewByObject? = null,
)
