package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.BaseEntity

data class DetailTimeSheetEntity(
    var CreatedBy: Any? = null,
    var CreatedDate: String? = null,
    var EditVersion: String? = null,
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var EndDate: Any? = null,
    var IsConfirm: Boolean? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var LeaveDetail: String? = null,
    var ModifiedBy: Any? = null,
    var ModifiedDate: String? = null,
    var OTDetail: String? = null,
    var OldData: Any? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var PassWarningCode: Any? = null,
    var StartDate: Any? = null,
    var State: Int? = null,
    var TenantID: String? = null,
    var TimeSheetSummaryDataID: Int? = null,
    var TimeSheetSummaryID: Int? = null,
    var TotalAttendance: Double? = null,
    var TotalByTimeSheetSign: Any? = null,
    var TotalLateOutEarly: Double? = null,
    var TotalLeave: Double? = null,
    var TotalMinuteLateOutEarly: Double? = null,
    var TotalMissionAllowance: Double? = null,
    var TotalOTCompensation: Double? = null,
    var TotalOTSalary: Double? = null,
    var TotalWorking: Double? = null,
    var UserID: String? = null,
    var WorkingDetail: String? = null,
    var WorkingHoliday: Double? = null,
    var WorkingWeekDay: Double? = null,
    var WorkingWeekEnd: Double? = null,
    var WorkingOffHoliday: Double? = null,
    var TotalOTSalaryTaxable: Double? = null,
    var TotalOTSalaryNoTax: Double? = null
) : BaseEntity() {
    // Parsed once, when the object is built, so later changes to LeaveDetail do not refresh this
    // list. Null text is passed as empty, and a null parse result becomes an empty list. Being
    // outside the constructor, it is left out of equals, hashCode, copy and toString.
    var LeaveDetailList: ArrayList<LeaveDetailEntity> = MISACommon.convertJsonToList(LeaveDetail ?: "",
        object : TypeToken<ArrayList<LeaveDetailEntity>>() {}.type)
        ?: ArrayList()
    // Same rule as LeaveDetailList, applied to the WorkingDetail text.
    var WorkingDetailList: ArrayList<WorkingDetailEntity> = MISACommon.convertJsonToList(WorkingDetail ?: "",
        object : TypeToken<ArrayList<WorkingDetailEntity>>() {}.type)
        ?: ArrayList()
}
