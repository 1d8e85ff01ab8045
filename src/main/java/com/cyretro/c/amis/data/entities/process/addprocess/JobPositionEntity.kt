/*
 * Holds one job position record that Gson reads from and writes to JSON. Every field is nullable
 * and defaults to null, so keys missing from the JSON leave that field null. Annotated properties
 * map capitalized JSON keys to camelCase names, while the unannotated ones match JSON keys by
 * their own capitalized names.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

/**
 * isSelect is transient, so Gson skips it in both directions and it keeps its default of false.
 * The Any? fields take Gson's generic values, such as maps, lists, strings or doubles.
 */
data class JobPositionEntity(
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var Inactive: Boolean? = null,
    @SerializedName("IsDeleted") var isDeleted: Boolean? = null,
    @SerializedName("IsShowItemDisplayField") var isShowItemDisplayField: Boolean? = null,
    @SerializedName("JobGroupID") var jobGroupID: String? = null,
    var JobGroupName: String? = null,
    @SerializedName("JobPositionCode") var jobPositionCode: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("JobTitleID") var jobTitleID: String? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    var ListOrgDetails: Any? = null,
    var ListOrgJSON: Any? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var OldData: Any? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: Any? = null,
    var OrganizationUnits: String? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @Transient var isSelect : Boolean =false
)
