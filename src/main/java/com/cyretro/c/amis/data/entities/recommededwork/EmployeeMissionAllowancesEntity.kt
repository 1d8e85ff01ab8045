/*
 * Holds one employee's mission allowance record as Gson reads and writes it in JSON, with each
 * property keyed by the name in its SerializedName annotation. Every value is nullable and
 * defaults to null, so a missing JSON key leaves that property null.
 */
package com.cyretro.c.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

/**
 * MissionAllowanceDetailID and MISACode have no annotation, so Gson matches them by their exact
 * property names. Because every parameter has a default, Kotlin also emits a no-argument
 * constructor.
 */
data class EmployeeMissionAllowancesEntity(
    @SerializedName("CreatedBy") var createdBy: String? = null,

    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    var MissionAllowanceDetailID: Int? = null,
    @SerializedName("MissionAllowanceID") var missionAllowanceID: Int? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("Email") var email: String? = null,
    var MISACode: String? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("State") var state : Int? = null

) : BaseEntity() {
    // Declared outside the constructor, so equals, hashCode, copy and toString ignore it, and two
    // records that differ only in selection compare equal.
    var isSelect: Boolean? = false

}
