/*
 * Holds one recommended-work record that Gson fills from JSON, mostly through the SerializedName
 * keys on each property. All properties are nullable and default to null, so a missing JSON key
 * leaves the field null rather than failing. The body adds two local Boolean flags and a status
 * enum computed on each read.
 */
package com.cyretro.c.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

/**
 * The four constructor properties without SerializedName are matched by Gson against a JSON key
 * spelled exactly like the property name, including its capital letter and spelling.
 */
data class RecommendedWorkEntity(
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    var EmployeeMisionIDs: String? = null,
    var EmployeeMisionNames: String? = null,
    var EmployeeMissionAllowances: String? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("Location") var location: String? = null,
    @SerializedName("MissionAllowanceID") var missionAllowanceID: Int? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("Purpose") var purpose: String? = null,
    var ReasonReject: String? = null,
    @SerializedName("RelationShipIDs") var relationShipIDs: String? = null,
    @SerializedName("RelationShipNames") var relationShipNames: String? = null,
    @SerializedName("Request") var request: String? = null,
    @SerializedName("RequestDate") var requestDate: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("SupportIDs") var supportIDs: String? = null,
    @SerializedName("SupportNames") var supportNames: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
) : BaseEntity() {
    // Has no SerializedName, so it starts false unless the JSON carries a key named exactly
    // isSelect.
    var isSelect: Boolean = false
    var isTypeOfMe: Boolean = false
    // Typed Any?, so Gson keeps whatever JSON type arrives: a number comes back as Double, a
    // string as String, and an object as a map.
    @SerializedName("IsProcess") var isProcess: Any? = null
    // Stays null when the response has no Step key, so callers must handle null before comparing
    // it with nextStep.
    @SerializedName("Step") var step: Int? = null
    @SerializedName("NextStep") var nextStep: Int? = null
    // Derived from Status, not from State
    val state_2 : ELeaveApplicationStatus get() = ELeaveApplicationStatus.enumOf(status)
}
