package com.cyretro.c.amis.data.entities.recommededwork

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Every property defaults to null except IsEmployeeApp, which starts as true, so a no-argument
 * instance is possible. All properties are mutable vars that feed equals, hashCode and copy;
 * changing one alters the hash, and copy shares the same list instances.
 */
data class DetailRecommendedWorkEntity(
    var JobTitleID: Int?=null,
    var JobTitleName: String?=null,
    var LeaveDay: Double?=null,
    var MissionAllowanceID: Int?=null,
    var EmployeeID: Int?=null,
    var EmployeeCode: String?=null,
    var ApprovalToID: Int?=null,
    var ApprovalName: String?=null,
    var Status: Int?=null,
    var Description: String?=null,
    var FromDate: String?=null,
    var ToDate: String?=null,
    var Location: String?=null,
    var LocationID: Int?=null,
    var Purpose: String?=null,
    var EmployeeMisionIDs: String?=null,
    var EmployeeMisionNames: String?=null,
    var RelationShipIDs: String?=null,
    var RelationShipNames: String?=null,
    var EmployeeName: String?=null,
    var IsDraft: Boolean?=null,
    var SupportIDs: String?=null,
    var SupportNames: String?=null,
    var Request: String?=null,
    var OrganizationUnitName: String?=null,
    var OrganizationUnitID: Int?=null,
    var RequestDate: String?=null,
    var List: ArrayList<EmployeeMissionAllowancesEntity>?=null,
    var Notes: ArrayList<Note>?=null,
    var EmployeeMissionAllowances: ArrayList<EmployeeMissionAllowancesEntity>?=null,
    var State: Int?=null,
    var JobPositionID: Int?=null,
    var JobPositionName: String?=null,
    var IsEmployeeApp: Boolean? = true,
    var IsProcess: Any?=null,
    var Step: Int?=null,
    var NextStep: Int?=null,
    var RequestsAdvanceAmount: Long? =null,
    var AdvanceAmount: Long? =null,
    var ListAdvancePayment: ArrayList<PaymentAdvanceEntity>?=null



)
