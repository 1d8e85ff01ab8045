/*
 * Holds the filter choices for an income-structure payroll report as a data class that Gson can
 * map to and from JSON: organization unit, a date range with its date-type name, the selected unit
 * and job positions.
 */
package com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import java.util.ArrayList

/**
 * fromDate and toDate are plain strings, so this class sets no date format. Gson keys currentUnit
 * by its field name. listJobPosition starts empty, and the rest start null.
 */
data class CacheReportIncomeStructureObject(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("DateTypeName") var dateTypeName: String? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("ListJobPosition") var listJobPosition: ArrayList<JobPositionSelectedObject>? = arrayListOf()
)
