/*
 * Holds one employee's shift-registration detail record as a Gson-mapped data class, with each
 * property read from and written to the PascalCase JSON key named in its annotation.
 */
package com.cyretro.c.amis.data.entities.shift

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so absent keys stay null. Gson fills the Any?
 * fields with whatever JSON type arrives, for example a number becomes Double. OldData and
 * PassWarningCode have no annotation, so their own names serve as keys.
 */
data class RegisterShiftDetail(
    @SerializedName("RegisterShiftDetailID") var registerShiftDetailID: Int? = null,
    @SerializedName("RegisterShiftID") var registerShiftID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: Any? = null,
    @SerializedName("JobPositionID") var jobPositionID: Any? = null,
    @SerializedName("JobPositionName") var jobPositionName: Any? = null,
    @SerializedName("RegisterShiftData") var registerShiftData: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: Any? = null,
    @SerializedName("EditVersion") var editVersion: Any? = null,
    @SerializedName("State") var state: Int? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null
)
