/*
 * Holds one employee's timesheet summary row as Gson reads it from JSON, then turns its leave and
 * working detail strings into typed lists. Annotated properties map the JSON keys named in their
 * SerializedName, while unannotated ones such as OTDetail or TotalAttendance match JSON keys
 * spelled exactly as the property name. The two derived lists are built only when the object is
 * constructed.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.BaseEntity

/**
 * Every constructor parameter has a default, so Kotlin also provides a no-argument constructor.
 * The totals are nullable Doubles, so a missing key stays null rather than becoming zero.
 */
data class DetailTimeSheetEntity(
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("EndDate") var endDate: Any? = null,
    @SerializedName("IsConfirm") var isConfirm: Boolean? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("LeaveDetail") var leaveDetail: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: Any? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var OTDetail: String? = null,
    var OldData: Any? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("StartDate") var startDate: Any? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    var TimeSheetSummaryDataID: Int? = null,
    @SerializedName("TimeSheetSummaryID") var timeSheetSummaryID: Int? = null,
    var TotalAttendance: Double? = null,
    var TotalByTimeSheetSign: Any? = null,
    @SerializedName("TotalLateOutEarly") var totalLateOutEarly: Double? = null,
    @SerializedName("TotalLeave") var totalLeave: Double? = null,
    @SerializedName("TotalMinuteLateOutEarly") var totalMinuteLateOutEarly: Double? = null,
    @SerializedName("TotalMissionAllowance") var totalMissionAllowance: Double? = null,
    @SerializedName("TotalOTCompensation") var totalOTCompensation: Double? = null,
    @SerializedName("TotalOTSalary") var totalOTSalary: Double? = null,
    @SerializedName("TotalWorking") var totalWorking: Double? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("WorkingDetail") var workingDetail: String? = null,
    @SerializedName("WorkingHoliday") var workingHoliday: Double? = null,
    @SerializedName("WorkingWeekDay") var workingWeekDay: Double? = null,
    @SerializedName("WorkingWeekEnd") var workingWeekEnd: Double? = null,
    @SerializedName("WorkingOffHoliday") var workingOffHoliday: Double? = null,
    @SerializedName("TotalOTSalaryTaxable") var totalOTSalaryTaxable: Double? = null,
    var TotalOTSalaryNoTax: Double? = null
) : BaseEntity() {
    // Parsed once during construction from the leaveDetail value passed in, so assigning
    // leaveDetail later does not refresh this list. A null leaveDetail is passed on as an empty
    // string, and a null parse result becomes an empty list. The anonymous TypeToken subclass
    // keeps the ArrayList<LeaveDetailEntity> element type, which erasure would otherwise lose.
    var LeaveDetailList: ArrayList<LeaveDetailEntity> = MISACommon.convertJsonToList(leaveDetail ?: "",
        object : TypeToken<ArrayList<LeaveDetailEntity>>() {}.type)
        ?: ArrayList()
    // Built the same way as LeaveDetailList, from workingDetail at construction time. It falls
    // back to an empty list when parsing yields null.
    var WorkingDetailList: ArrayList<WorkingDetailEntity> = MISACommon.convertJsonToList(workingDetail ?: "",
        object : TypeToken<ArrayList<WorkingDetailEntity>>() {}.type)
        ?: ArrayList()
}
