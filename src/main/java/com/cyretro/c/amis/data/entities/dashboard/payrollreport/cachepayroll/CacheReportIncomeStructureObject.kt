package com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll

import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import java.util.ArrayList

/**
 * FromDate and ToDate are plain strings, so nothing here checks their format or order.
 * ListJobPosition starts empty but can still be null.
 */
data class CacheReportIncomeStructureObject(
    var OrganizationUnitID: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var DateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    var JobPositionID: String? = null,
    var ListJobPosition: ArrayList<JobPositionSelectedObject>? = arrayListOf()
)
