/*
 * Gson-mapped holder for one organization unit record, where every property is a nullable var
 * defaulting to null, so keys absent from the JSON stay null. Properties with @SerializedName read
 * PascalCase keys into camelCase names. The others have no annotation, so Gson matches them by the
 * property name exactly as written.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, which Gson
 * can use before setting fields.
 */
data class OrganizationUnitCAndB(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitCode") var organizationUnitCode: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var MISACode: String? = null,
    @SerializedName("ParentID") var parentID: Int? = null,
    var Inactive: Boolean? = null,
    var HRManagementIDs: String? = null,
    var HRManagementNames: String? = null,
    @SerializedName("Standard") var standard: Double? = null,
    var ApplyChild: Boolean? = null,
    var OrgIDConvert: String? = null,
    var IsOvertimeWithoutRequest: Boolean? = null,
    var Weekend: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = null,
    var OldData: String? = null,
    var PassWarningCode: String? = null
)
