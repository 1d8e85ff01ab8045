package com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare

import com.google.gson.annotations.SerializedName

/**
 * A relative who goes with the employee on a welfare programme, as the welfare API sends and
 * takes it (state 1 adds, 2 saves or deletes). isSelect is the list's own selection flag.
 */
data class AccompanyingRelativesWelfareEntity(
    @SerializedName("AccompanyingStaffID") var accompanyingStaffID: Int? = null,
    @SerializedName("EmployeeRelationshipID") var employeeRelationshipID: Int? = null,
    @SerializedName("EmployeeBenefitID") var employeeBenefitID: Int? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("RelationshipID") var relationshipID: Int? = null,
    @SerializedName("RelationshipName") var relationshipName: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("GenderID") var genderID: Int? = null,
    @SerializedName("GenderName") var genderName: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("Note") var note: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("EmployeeSelfPayment") var employeeSelfPayment: Any? = null,
    @SerializedName("CompanyPayment") var companyPayment: Any? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    var isSelect: Boolean = false
)
