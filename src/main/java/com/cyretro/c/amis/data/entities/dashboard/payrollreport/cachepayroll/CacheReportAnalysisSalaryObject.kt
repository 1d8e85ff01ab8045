/*
 * Gson-mapped payroll report selections: organization unit ID and entity, job position ID and
 * list, a period string and a salary type.
 */
package com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

data class CacheReportAnalysisSalaryObject(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    var currentUnit: OrganizationTimeSheetEntity? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("ListJobPosition") var listJobPosition: ArrayList<JobPositionSelectedObject>? = ArrayList<JobPositionSelectedObject>(),
    @SerializedName("ListPeriodSalaryDataString") var listPeriodSalaryDataString: String? = null,
    @SerializedName("SalaryTypeSelected") var salaryTypeSelected: Int? = null
)
