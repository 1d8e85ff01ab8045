/*
 * Models one employee record, with its organization, role and process-step details, that Gson
 * reads from or writes to JSON. Each property is tied to a capitalized JSON key through
 * @SerializedName, and the body adds a mutable isSelected flag. Because every constructor
 * parameter is nullable and defaults to null, Kotlin also emits a no-argument constructor that
 * Gson can use, and any key absent from the payload leaves its property null instead of failing.
 */
package com.cyretro.c.amis.screen.process.data.model

import com.google.gson.annotations.SerializedName

data class ProcessEmployee(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("UserGroupID") var userGroupID: String? = null,
    @SerializedName("JobGroupID") var jobGroupID: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ListGroupName") var listGroupName: String? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("RoleID") var roleID: String? = null,
    @SerializedName("RoleName") var roleName: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("Address") var address: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("EmployeeStatus") var employeeStatus: Int? = null,
    @SerializedName("OfficeEmail") var officeEmail: String? = null,
    @SerializedName("ContactEmail") var contactEmail: String? = null,
    var MISACode: String? = null,
    @SerializedName("RoleDetails") var roleDetails: String? = null,
    @SerializedName("OrganizationPath") var organizationPath: String? = null,
    @SerializedName("ReportToName") var reportToName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("SourceType") var sourceType: Int? = null,
    @SerializedName("InputName") var inputName: String? = null,
    @SerializedName("IsRemove") var isRemove: Boolean? = null,
    @SerializedName("StepID") var stepID: String? = null,
    @SerializedName("RowStatus") var rowStatus: Int? = null,
    @SerializedName("RoleType") var roleType: Int? = null,
    @SerializedName("EmployeeUserType") var employeeUserType: String? = null,
    @SerializedName("IsEditInput") var isEditInput: Boolean? = null,
    @SerializedName("EmployeeID") var employeeID: String? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("WorkEmail") var workEmail: String? = null,
    @SerializedName("EmployeeEmail") var employeeEmail: String? = null
) {
    // UI selection state; not part of equals/hashCode/toString/copy
    var isSelected: Boolean = false
}
