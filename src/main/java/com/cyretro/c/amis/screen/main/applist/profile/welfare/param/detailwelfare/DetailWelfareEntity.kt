/*
 * Holds one welfare benefit record decoded by Gson from a JSON object, with each PascalCase key
 * bound to a camelCase property through @SerializedName. Keys absent from the JSON leave their
 * property null, because every property is nullable and defaults to null. Times and the start and
 * end fields are kept as raw strings, so any parsing or formatting must happen wherever they are
 * shown.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, which Gson uses before setting fields from the JSON. The payment and total fields
 * are typed Any?, so Gson picks their runtime type from the JSON value: a number becomes a Double
 * (for example 1500 is read as 1500.0), a string stays a String, and an object becomes a map. Code
 * reading those fields must check the type before doing any arithmetic.
 */
data class DetailWelfareEntity(
        @SerializedName("BenefitGroupID") var benefitGroupID: Int? = null,
        @SerializedName("EmployeeID") var employeeID: Int? = null,
        @SerializedName("BenefitGroupName") var benefitGroupName: String? = null,
        @SerializedName("BenefitID") var benefitID: Int? = null,
        @SerializedName("BenefitName") var benefitName: String? = null,
        @SerializedName("CompanyPayment") var companyPayment: Any? = null,
        @SerializedName("ConfirmationTime") var confirmationTime: String? = null,
        @SerializedName("CreatedBy") var createdBy: String? = null,
        @SerializedName("CreatedDate") var createdDate: String? = null,
        @SerializedName("EditVersion") var editVersion: String? = null,
        @SerializedName("EmployeeBenefitID") var employeeBenefitID: Int? = null,
        @SerializedName("EmployeeCount") var employeeCount: Int? = null,
        @SerializedName("EmployeeSelfPayment") var employeeSelfPayment: Any? = null,
        @SerializedName("EmployeeStatusID") var employeeStatusID: Int? = null,
        @SerializedName("EndDate") var endDate: String? = null,
        @SerializedName("FormID") var formID: Int? = null,
        @SerializedName("FormName") var formName: String? = null,
        @SerializedName("IsExpired") var isExpired: Boolean? = null,
        @SerializedName("IsTemplate") var isTemplate: Int? = null,
        @SerializedName("LocationName") var locationName: String? = null,
        @SerializedName("ModifiedBy") var modifiedBy: String? = null,
        @SerializedName("ModifiedDate") var modifiedDate: String? = null,
        @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
        @SerializedName("Purpose") var purpose: String? = null,
        @SerializedName("StartDate") var startDate: String? = null,
        @SerializedName("StatusID") var statusID: Int? = null,
        @SerializedName("StatusName") var statusName: String? = null,
        @SerializedName("StatusRequest") var statusRequest: Int? = null,
        @SerializedName("TenantID") var tenantID: String? = null,
        @SerializedName("TotalCompanyPayment") var totalCompanyPayment: Any? = null,
        @SerializedName("TotalEmployeeCost") var totalEmployeeCost: Any? = null,
        @SerializedName("TotalEmployeeSelfPayment") var totalEmployeeSelfPayment: Any? = null,
        @SerializedName("TotalPayment") var totalPayment: Any? = null
)
