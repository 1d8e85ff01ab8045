/*
 * Holds one employee record for attendance screens, filled by Gson from JSON objects whose keys
 * are PascalCase. Properties with @SerializedName read the key named there, while unannotated ones
 * such as ShiftCode or NumberOfLeaveDay match the key by their own property name.
 */
package com.cyretro.c.amis.data.entities.attendance

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson uses: keys
 * absent from the JSON keep these defaults (0, 0.0, null, false). Properties typed Any? take
 * whatever shape the JSON holds, so a number arrives as a Double and an object as a map.
 * isSelected is the only non-nullable property.
 */
data class AttendanceEmployee(
    @SerializedName("EmployeeID") var employeeID: Int? = 0,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    var ShiftCode: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = 0,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = 0,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("HireDate") var hireDate: String? = null,
    @SerializedName("ReceiveDate") var receiveDate: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("Mobile") var mobile: Any? = null,
    var NumberOfLeaveDay: Double? = 0.0,
    var TerminationDate: Any? = null,
    @SerializedName("Status") var status: Int? = 0,
    var IsAutoCheckIn: Any? = null,
    var CreateDateAutoCheckIn: Any? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("Gender") var gender: Int? = 0,
    @SerializedName("Birthday") var birthday: Any? = null,
    @SerializedName("Address") var address: Any? = null,
    @SerializedName("Avatar") var avatar: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = 0,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var isSelected: Boolean = false,
    var OverTimeDetailID: Int? = null,
    @SerializedName("OverTimeID") var overTimeID: Int?=null,
    @SerializedName("HasBreak") var hasBreak:Any?=null,
    @SerializedName("BreakHour") var breakHour: Double? = null
)
