package com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll

import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

/**
 * JobPositionID is a String here, unlike the Int in JobPositionSelectedObject; ListJobPosition
 * starts empty but may be set to null.
 */
data class CacheReportAnalysisSalaryObject(
    var OrganizationUnitID: Int? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    var JobPositionID: String? = null,
    var ListJobPosition: ArrayList<JobPositionSelectedObject>? = ArrayList<JobPositionSelectedObject>(),
    var ListPeriodSalaryDataString: String? = null,
    var SalaryTypeSelected: Int? = null
)
