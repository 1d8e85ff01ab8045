/*
 * Describes one organization unit for timesheet reports, parsed from JSON by Gson. Fields without
 * SerializedName, such as MISACode, Inactive and selected, match JSON keys by their exact Kotlin
 * names.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName

/**
 * The unit ID, ParentID and IsParent are typed Any, so Gson keeps whatever JSON type arrives, such
 * as a number read as Double.
 */
data class OrganizationTimeSheetEntity(
    @SerializedName("OrganizationUnitCode") var organizationUnitCode: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Any? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ParentID") var parentID: Any? = null,
    var MISACode: String? = null,
    var OrgIDConvert: String? = null,
    var Inactive: Boolean = false,
    @SerializedName("IsParent") var isParent: Any? = false,
    var selected: Boolean = false
)
