package com.cyretro.c.amis.data.entities

/**
 * Every property has a default, so an instance can be built with no arguments and filled in later.
 * All fields are var, so equals and hashCode change whenever a field is modified.
 */
data class ListData(

    var OptionID: String? = null,
    var SortOrder: Int? = null,
    var OptionInputName: String? = null,
    var State: Int? = null,
    var IsChecked: Boolean = false,
    var FileID: String? = null,
    var FileName: String? = null,
    var FileSize: Long? = null,
    var FileType: String? = null,
    var Uploader: String? = null,
    var UploadDate: String? = null,
    var ApplicationCode: String? = null,
    var LastDownloadDate: String? = null,
    var Email: String? = null,
    var EmployeeCode: String? = null,
    var FullName: String? = null,
    var JobPositionID: String? = null,
    var JobPositionName: String? = null,
    var MISAIDEmail: String? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String? = null,
    var TenantID: String? = null,
    var UserID: String? = null,
    var OrganizationPath: String? = null,
    var OrganizationUnitCode: String? = null,
    var ParentID: String? = null,
    var IsParent: Boolean? = false,
    var MISACode:String? = null
)
