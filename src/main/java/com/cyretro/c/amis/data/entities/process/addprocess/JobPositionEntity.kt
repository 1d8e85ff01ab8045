package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * All properties default, so it constructs with no arguments and unset fields stay null. isSelect
 * starts false and is transient, yet it still counts in equals, hashCode and copy.
 */
data class JobPositionEntity(
    var CreatedBy: Any? = null,
    var CreatedDate: String? = null,
    var EditVersion: String? = null,
    var Inactive: Boolean? = null,
    var IsDeleted: Boolean? = null,
    var IsShowItemDisplayField: Boolean? = null,
    var JobGroupID: String? = null,
    var JobGroupName: String? = null,
    var JobPositionCode: String? = null,
    var JobPositionID: String? = null,
    var JobPositionName: String? = null,
    var JobTitleID: String? = null,
    var JobTitleName: String? = null,
    var ListOrgDetails: Any? = null,
    var ListOrgJSON: Any? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OldData: Any? = null,
    var OrganizationUnitName: Any? = null,
    var OrganizationUnits: String? = null,
    var PassWarningCode: Any? = null,
    var SortOrder: Int? = null,
    var State: Int? = null,
    var TenantID: String? = null,
    @Transient var isSelect : Boolean =false
)
