/*
 * Holds one member record for room booking, filled by Gson from JSON whose keys are capitalized;
 * the class has no logic and is only read and written field by field.
 */
package com.cyretro.c.amis.data.entities.roombooking.member

import com.google.gson.annotations.SerializedName

data class MemberRoomBookingEntity(
        @SerializedName("Address") var address: String? = null,
        @SerializedName("Avatar") var avatar: String? = null,
        var AvatarColor: String? = null,
        @SerializedName("Birthday") var birthday: String? = null,
        @SerializedName("ContactEmail") var contactEmail: String? = null,
        @SerializedName("CreatedBy") var createdBy: String? = null,
        @SerializedName("CreatedDate") var createdDate: String? = null,
        @SerializedName("Email") var email: String? = null,
        @SerializedName("EmployeeCode") var employeeCode: String? = null,
        @SerializedName("EmployeeStatus") var employeeStatus: Int? = null,
        @SerializedName("FirstName") var firstName: String? = null,
        @SerializedName("FullName") var fullName: String? = null,
        @SerializedName("Gender") var gender: Int? = null,
        @SerializedName("HireDate") var hireDate: Any? = null,
        @SerializedName("IsDeleted") var isDeleted: Int? = null,
        var IsStaff: Any? = null,
        var IsUser: Int? = null,
        @SerializedName("JobPositionID") var jobPositionID: String? = null,
        @SerializedName("JobPositionName") var jobPositionName: String? = null,
        @SerializedName("JobTitleID") var jobTitleID: Any? = null,
        @SerializedName("JobTitleName") var jobTitleName: Any? = null,
        @SerializedName("LastName") var lastName: String? = null,
        @SerializedName("ListGroupName") var listGroupName: Any? = null,
        var MISAID: String? = null,
        var MISAIDEmail: String? = null,
        @SerializedName("Mobile") var mobile: Any? = null,
        @SerializedName("ModifiedBy") var modifiedBy: String? = null,
        @SerializedName("ModifiedDate") var modifiedDate: String? = null,
        @SerializedName("OfficeEmail") var officeEmail: String? = null,
        @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
        @SerializedName("ReceiveDate") var receiveDate: Any? = null,
        var ReportToID: Any? = null,
        @SerializedName("ReportToName") var reportToName: Any? = null,
        @SerializedName("Status") var status: Int? = null,
        @SerializedName("TenantID") var tenantID: String? = null,
        var TerminationDate: Any? = null,
        @SerializedName("UserID") var userID: String? = null,
        @SerializedName("UserName") var userName: String? = null
) {
        // Kotlin's @Transient makes this a transient JVM field, which Gson skips by default, so it
        // is never read from or written to JSON. Declared in the body, it is also left out of
        // equals, hashCode, copy and toString.
        @Transient
        var isSelect: Boolean = false;
}
