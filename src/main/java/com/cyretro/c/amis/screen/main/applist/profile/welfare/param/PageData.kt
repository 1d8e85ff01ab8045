package com.cyretro.c.amis.screen.main.applist.profile.welfare.param

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so an instance can be built from any subset of
 * values and absent ones stay null. Payment fields are typed Any?, so callers must check the
 * runtime type before doing arithmetic on them.
 */
data class PageData(
    val BenefitGroupID: Int? = null,
    val BenefitGroupName: String? = null,
    val BenefitID: Int? = null,
    val BenefitName: String? = null,
    val CompanyPayment: Any? = null,
    val ConfirmationTime: String? = null,
    val CreatedBy: String? = null,
    val CreatedDate: String? = null,
    val EditVersion: String? = null,
    val EmployeeCount: Int? = null,
    val EmployeeSelfPayment: Any? = null,
    @SerializedName("EmployeeStatusID") val employeeStatusID: Int? = null,
    val EmployeeStatusName: String? = null,
    val EndDate: String? = null,
    val FormID: Int? = null,
    val FormName: String? = null,
    @SerializedName("IsExpired") val isExpired: Boolean? = null,
    val IsTemplate: Int? = null,
    val LocationName: String? = null,
    val ModifiedBy: String? = null,
    val ModifiedDate: String? = null,
    val OrganizationUnitID: Int? = null,
    val OrganizationUnitName: String? = null,
    val Purpose: String? = null,
    val StartDate: String? = null,
    val StatusID: Int? = null,
    val StatusName: String? = null,
    val StatusRequest: Int? = null,
    val TenantID: String? = null,
    val TotalCompanyPayment: Any? = null,
    val TotalEmployeeCost: Any? = null,
    val TotalEmployeeSelfPayment: Any? = null,
    val TotalPayment: Any? = null
)
