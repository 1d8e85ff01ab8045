package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare

/**
 * Every property is nullable and defaults to null, so an absent value reads as null and callers
 * must null-check. The payment fields are Any?, so read them with a type check. equals and
 * hashCode cover these mutable vars; avoid changing an instance used as a hash key.
 */
data class DetailWelfareEntity(
        var BenefitGroupID: Int? = null,
        var EmployeeID: Int? = null,
        var BenefitGroupName: String? = null,
        var BenefitID: Int? = null,
        var BenefitName: String? = null,
        var CompanyPayment: Any? = null,
        var ConfirmationTime: String? = null,
        var CreatedBy: String? = null,
        var CreatedDate: String? = null,
        var EditVersion: String? = null,
        var EmployeeBenefitID: Int? = null,
        var EmployeeCount: Int? = null,
        var EmployeeSelfPayment: Any? = null,
        var EmployeeStatusID: Int? = null,
        var EndDate: String? = null,
        var FormID: Int? = null,
        var FormName: String? = null,
        var IsExpired: Boolean? = null,
        var IsTemplate: Int? = null,
        var LocationName: String? = null,
        var ModifiedBy: String? = null,
        var ModifiedDate: String? = null,
        var OrganizationUnitID: Int? = null,
        var OrganizationUnitName: String? = null,
        var Purpose: String? = null,
        var StartDate: String? = null,
        var StatusID: Int? = null,
        var StatusName: String? = null,
        var StatusRequest: Int? = null,
        var TenantID: String? = null,
        var TotalCompanyPayment: Any? = null,
        var TotalEmployeeCost: Any? = null,
        var TotalEmployeeSelfPayment: Any? = null,
        var TotalPayment: Any? = null
)
