/*
 * Holds one leave application record that Gson fills from JSON, each field matched by its
 * SerializedName key, and the field named attendance matched by its own name. The raw integer
 * status is turned into a typed ELeaveApplicationStatus on request.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import java.util.Date

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor, and a missing
 * JSON key leaves its field null.
 */
data class LeaveApplicationEntity(
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("RequestDate") var requestDate: String? = null,
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
    @SerializedName("AttendanceTypeName_EN") var attendanceTypeName_EN: String? = null,
    @SerializedName("FromDate") var fromDate: Date? = null,
    @SerializedName("ToDate") var toDate: Date? = null,
    @SerializedName("LeaveDay") var leaveDay: Double? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("AttendanceID") var attendanceID: Int? = null,
    @SerializedName("State") var state: Int? = null,
    var attendance: Attendance? = null,
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null
): BaseEntity() {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it. Two records that
     * differ only here compare equal.
     */
    var isSelected: Boolean = false

    var isTypeOfMe: Boolean = false
    /**
     * Maps the raw status through enumOf. A null status is passed on unchanged, so enumOf decides
     * the result.
     */
    fun getStatus_2(): ELeaveApplicationStatus {
        return ELeaveApplicationStatus.enumOf(status)
    }
}
