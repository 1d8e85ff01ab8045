/*
 * Holds the detail record of a recommended-work (mission) request that Gson maps to and from JSON,
 * covering the requester, job and organization data, the approval and workflow step fields,
 * mission dates and location, and nested mission-allowance, note and advance-payment lists.
 */
package com.cyretro.c.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

data class DetailRecommendedWorkEntity(
    @SerializedName("JobTitleID") var jobTitleID: Int?=null,
    @SerializedName("JobTitleName") var jobTitleName: String?=null,
    @SerializedName("LeaveDay") var leaveDay: Double?=null,
    @SerializedName("MissionAllowanceID") var missionAllowanceID: Int?=null,
    @SerializedName("EmployeeID") var employeeID: Int?=null,
    @SerializedName("EmployeeCode") var employeeCode: String?=null,
    @SerializedName("ApprovalToID") var approvalToID: Int?=null,
    @SerializedName("ApprovalName") var approvalName: String?=null,
    @SerializedName("Status") var status: Int?=null,
    @SerializedName("Description") var description: String?=null,
    @SerializedName("FromDate") var fromDate: String?=null,
    @SerializedName("ToDate") var toDate: String?=null,
    @SerializedName("Location") var location: String?=null,
    @SerializedName("LocationID") var locationID: Int?=null,
    @SerializedName("Purpose") var purpose: String?=null,
    var EmployeeMisionIDs: String?=null,
    var EmployeeMisionNames: String?=null,
    @SerializedName("RelationShipIDs") var relationShipIDs: String?=null,
    @SerializedName("RelationShipNames") var relationShipNames: String?=null,
    @SerializedName("EmployeeName") var employeeName: String?=null,
    @SerializedName("IsDraft") var isDraft: Boolean?=null,
    @SerializedName("SupportIDs") var supportIDs: String?=null,
    @SerializedName("SupportNames") var supportNames: String?=null,
    @SerializedName("Request") var request: String?=null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String?=null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int?=null,
    @SerializedName("RequestDate") var requestDate: String?=null,
    @SerializedName("List") var list: ArrayList<EmployeeMissionAllowancesEntity>?=null,
    @SerializedName("Notes") var notes: ArrayList<Note>?=null,
    var EmployeeMissionAllowances: ArrayList<EmployeeMissionAllowancesEntity>?=null,
    @SerializedName("State") var state: Int?=null,
    @SerializedName("JobPositionID") var jobPositionID: Int?=null,
    @SerializedName("JobPositionName") var jobPositionName: String?=null,
    @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean? = true,
    @SerializedName("IsProcess") var isProcess: Any?=null,
    @SerializedName("Step") var step: Int?=null,
    @SerializedName("NextStep") var nextStep: Int?=null,
    var RequestsAdvanceAmount: Long? =null,
    var AdvanceAmount: Long? =null,
    @SerializedName("ListAdvancePayment") var listAdvancePayment: ArrayList<PaymentAdvanceEntity>?=null



)
