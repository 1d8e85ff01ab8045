/*
 * Holds one employee's timesheet row, read by Gson from the JSON keys named in the annotations and
 * usable wherever BaseEntity is expected.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

/**
 * TimeSheetDetailID has no annotation, so Gson uses its property name as the key, which already
 * matches the other PascalCase keys.
 */
data class TimeSheetEntity(
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("TimeSheetData") var timeSheetData: String? = null,
    @SerializedName("TimeSheetDate") var timeSheetDate: String? = null,
    var TimeSheetDetailID: Int? = null,
    @SerializedName("TimeSheetID") var timeSheetID: Int? = null,
    @SerializedName("IsAutoCheckInFuture") var isAutoCheckInFuture: Boolean? = null
) : BaseEntity() {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var isTimeSheetSummaryType: Boolean = false
}
