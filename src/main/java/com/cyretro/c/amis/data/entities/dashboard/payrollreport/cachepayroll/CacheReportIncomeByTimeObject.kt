/*
 * Holds the filter choices for an income-by-time payroll report (organization unit, year, period
 * and job positions) as a data class that Gson can map to and from JSON.
 */
package com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import java.util.ArrayList

/**
 * Gson keys currentUnit, currentYear and currentPeriod by their field names. listJobPosition
 * starts as an empty list, and every other field starts null.
 */
data class CacheReportIncomeByTimeObject(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    var currentYear: Int? = null,
    var currentPeriod: Int? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("ListJobPosition") var listJobPosition: ArrayList<JobPositionSelectedObject>? = arrayListOf()
)
