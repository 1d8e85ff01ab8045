package com.cyretro.c.amis.data.entities.timesheet

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

data class TimeSheetEntity(
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var TenantID: String? = null,
    var TimeSheetData: String? = null,
    var TimeSheetDate: String? = null,
    var TimeSheetDetailID: Int? = null,
    var TimeSheetID: Int? = null,
    var IsAutoCheckInFuture: Boolean? = null
) : BaseEntity() {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; copy()
     * resets it to false.
     */
    var isTimeSheetSummaryType: Boolean = false
}
