/*
 * Holds one Gson-mapped permission entry: an organization unit ID, a code string and an optional
 * permission detail, all defaulting to null.
 */
package com.cyretro.c.amis.data.entities.humanreportsetting

import com.google.gson.annotations.SerializedName

data class PermissionItem (
    @SerializedName("OrganizationUnitID") var organizationUnitID : String? = null,
    var MISACode : String? = null,
    @SerializedName("PermissionDetail") var permissionDetail : PermissionDetail? = null
)
