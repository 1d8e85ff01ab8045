package com.cyretro.c.amis.data.entities.recommededwork

import com.cyretro.c.amis.customview.recycleviews.BaseEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

/**
 * Every constructor parameter has a default, so a no-argument constructor also exists and any
 * field may be absent.
 */
data class RecommendedWorkEntity(
    var ApprovalToID: Int? = null,
    var ApprovalName: String? = null,
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var Description: String? = null,
    var EditVersion: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeCode: String? = null,
    var EmployeeMisionIDs: String? = null,
    var EmployeeMisionNames: String? = null,
    var EmployeeMissionAllowances: String? = null,
    var EmployeeName: String? = null,
    var FullName: String? = null,
    var FromDate: String? = null,
    var Location: String? = null,
    var MissionAllowanceID: Int? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionName: String? = null,
    var Purpose: String? = null,
    var ReasonReject: String? = null,
    var RelationShipIDs: String? = null,
    var RelationShipNames: String? = null,
    var Request: String? = null,
    var RequestDate: String? = null,
    var Status: Int? = null,
    var State: Int? = null,
    var SupportIDs: String? = null,
    var SupportNames: String? = null,
    var TenantID: String? = null,
    var ToDate: String? = null,
) : BaseEntity() {
    /**
     * Body properties, so equals, hashCode, toString and copy() ignore them. Two entities that
     * differ only in selection or step still compare equal, and copy() resets these to their
     * defaults.
     */
    var isSelect: Boolean = false
    var isTypeOfMe: Boolean = false
    var IsProcess: Any? = null
    var Step: Int? = null
    var NextStep: Int? = null
    // Derived from Status, not from State
    val state_2 : ELeaveApplicationStatus get() = ELeaveApplicationStatus.enumOf(Status)
}
