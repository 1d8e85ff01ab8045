package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import java.util.Date

data class LeaveApplicationEntity(
    var EmployeeID: Int? = null,
    var FullName: String? = null,
    var EmployeeCode: String? = null,
    var JobPositionName: String? = null,
    var OrganizationUnitName: String? = null,
    var ApprovalName: String? = null,
    var RequestDate: String? = null,
    var AttendanceTypeName: String? = null,
    var AttendanceTypeName_EN: String? = null,
    var FromDate: Date? = null,
    var ToDate: Date? = null,
    var LeaveDay: Double? = null,
    var Reason: String? = null,
    var Status: Int? = null,
    var AttendanceID: Int? = null,
    var State: Int? = null,
    var attendance: Attendance? = null,
    var JobTitleID: Int? = null,
    var JobTitleName: String? = null
): BaseEntity() {
    /**
     * Not in equals, hashCode or copy(), so entries differing only here compare equal, and copy()
     * resets both flags to false.
     */
    var isSelected: Boolean = false

    var isTypeOfMe: Boolean = false
    /**
     * Named this way because getStatus() would clash with the JVM getter generated for Status.
     */
    fun getStatus_2(): ELeaveApplicationStatus {
        return ELeaveApplicationStatus.enumOf(Status)
    }
}
