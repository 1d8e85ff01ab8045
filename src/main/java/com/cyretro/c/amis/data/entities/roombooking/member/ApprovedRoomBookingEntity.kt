/*
 * Holds one user record that Gson fills from JSON, with each annotated property read from the key
 * named in its SerializedName and no behaviour beyond what a data class generates.
 */
package com.cyretro.c.amis.data.entities.roombooking.member

import com.google.gson.annotations.SerializedName

/**
 * Properties without SerializedName, such as IsStaff and TaxCode, are matched by Gson to a JSON
 * key spelled exactly like the property. Avatar and TransactionName are typed Any, so they receive
 * whatever JSON shape arrives, for example a string, a number as Double, or a map.
 */
data class ApprovedRoomBookingEntity(
    @SerializedName("Applications") val applications: String,
    @SerializedName("Avatar") val avatar: Any,
    @SerializedName("ContactEmail") val contactEmail: String,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("Email") val email: String,
    @SerializedName("EmployeeCode") val employeeCode: String,
    @SerializedName("FullName") val fullName: String,
    val IsStaff: Boolean,
    @SerializedName("JobPositionName") val jobPositionName: String,
    val LicenseAgreementApplications: String,
    val MISACode: String,
    val MISAID: String,
    val MISAIDEmail: String,
    @SerializedName("Mobile") val mobile: String,
    @SerializedName("OfficeEmail") val officeEmail: String,
    @SerializedName("OrganizationUnitID") val organizationUnitID: String,
    @SerializedName("OrganizationUnitName") val organizationUnitName: String,
    val TaxCode: String,
    @SerializedName("TenantCode") val tenantCode: String,
    @SerializedName("TenantID") val tenantID: String,
    @SerializedName("TenantName") val tenantName: String,
    val TransactionName: Any,
    @SerializedName("UserID") val userID: String,
    @SerializedName("UserName") val userName: String
)
