/*
 * Holds one benefit record as Gson reads it from JSON, with each property bound by @SerializedName
 * to a PascalCase key, so the Kotlin names can change without changing the wire format. Dates and
 * times stay as raw strings with no parsing, and IDs and status codes are plain nullable integers.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a null default, so Kotlin also generates a no-argument constructor that Gson
 * can use, and any key absent from the JSON stays null. The payment and total fields are typed
 * Any?, so Gson fills them with whatever the JSON holds: a JSON number such as 1500 arrives as the
 * Double 1500.0, and a string stays a String. Callers must check the type before doing arithmetic.
 */
data class PageData(
    @SerializedName("BenefitGroupID") val benefitGroupID: Int? = null,
    @SerializedName("BenefitGroupName") val benefitGroupName: String? = null,
    @SerializedName("BenefitID") val benefitID: Int? = null,
    @SerializedName("BenefitName") val benefitName: String? = null,
    @SerializedName("CompanyPayment") val companyPayment: Any? = null,
    @SerializedName("ConfirmationTime") val confirmationTime: String? = null,
    @SerializedName("CreatedBy") val createdBy: String? = null,
    @SerializedName("CreatedDate") val createdDate: String? = null,
    @SerializedName("EditVersion") val editVersion: String? = null,
    @SerializedName("EmployeeCount") val employeeCount: Int? = null,
    @SerializedName("EmployeeSelfPayment") val employeeSelfPayment: Any? = null,
    @SerializedName("EmployeeStatusID") val employeeStatusID: Int? = null,
    @SerializedName("EmployeeStatusName") val employeeStatusName: String? = null,
    @SerializedName("EndDate") val endDate: String? = null,
    @SerializedName("FormID") val formID: Int? = null,
    @SerializedName("FormName") val formName: String? = null,
    @SerializedName("IsExpired") val isExpired: Boolean? = null,
    @SerializedName("IsTemplate") val isTemplate: Int? = null,
    @SerializedName("LocationName") val locationName: String? = null,
    @SerializedName("ModifiedBy") val modifiedBy: String? = null,
    @SerializedName("ModifiedDate") val modifiedDate: String? = null,
    @SerializedName("OrganizationUnitID") val organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") val organizationUnitName: String? = null,
    @SerializedName("Purpose") val purpose: String? = null,
    @SerializedName("StartDate") val startDate: String? = null,
    @SerializedName("StatusID") val statusID: Int? = null,
    @SerializedName("StatusName") val statusName: String? = null,
    @SerializedName("StatusRequest") val statusRequest: Int? = null,
    @SerializedName("TenantID") val tenantID: String? = null,
    @SerializedName("TotalCompanyPayment") val totalCompanyPayment: Any? = null,
    @SerializedName("TotalEmployeeCost") val totalEmployeeCost: Any? = null,
    @SerializedName("TotalEmployeeSelfPayment") val totalEmployeeSelfPayment: Any? = null,
    @SerializedName("TotalPayment") val totalPayment: Any? = null
)
