/*
 * Holds one row of JSON list data that Gson fills in by reflection. A single flat record carries
 * option, file, person and organization-unit fields, and a given payload fills only some of them.
 * Keys that are absent leave a field at its default: null for most, false for isChecked and
 * isParent.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class ListData(

    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("OptionInputName") var optionInputName: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("IsChecked") var isChecked: Boolean = false,
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileSize") var fileSize: Long? = null,
    @SerializedName("FileType") var fileType: String? = null,
    var Uploader: String? = null,
    @SerializedName("UploadDate") var uploadDate: String? = null,
    @SerializedName("ApplicationCode") var applicationCode: String? = null,
    var LastDownloadDate: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    var MISAIDEmail: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("OrganizationPath") var organizationPath: String? = null,
    @SerializedName("OrganizationUnitCode") var organizationUnitCode: String? = null,
    @SerializedName("ParentID") var parentID: String? = null,
    @SerializedName("IsParent") var isParent: Boolean? = false,
    var MISACode:String? = null
)
