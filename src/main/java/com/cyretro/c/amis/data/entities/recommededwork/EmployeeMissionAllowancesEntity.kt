package com.cyretro.c.amis.data.entities.recommededwork

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

/**
 * Every parameter has a default, so a no-argument constructor also exists on the JVM.
 */
data class EmployeeMissionAllowancesEntity(
    var CreatedBy: String? = null,

    var CreatedDate: String? = null,
    var EditVersion: String? = null,
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: String? = null,
    var FullName: String? = null,
    var FromDate: String? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var MissionAllowanceDetailID: Int? = null,
    var MissionAllowanceID: Int? = null,
    var Mobile: String? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var TenantID: String? = null,
    var ToDate: String? = null,
    var Email: String? = null,
    var MISACode: String? = null,
    var TenantCode: String? = null,
    var UserID: String? = null,
    var UserName: String? = null,
    var State : Int? = null

) : BaseEntity() {
    /**
     * Declared in the body, so data-class equals, hashCode, toString and copy ignore it; a copy
     * resets it to false.
     */
    var isSelect: Boolean? = false

}
