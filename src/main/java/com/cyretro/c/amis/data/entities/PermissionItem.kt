/*
 * Gson model linking an organization unit to its newsfeed permission details.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * MISACode has no SerializedName, so Gson matches it by its field name.
 */
data class PermissionItem(
        @SerializedName("OrganizationUnitID") val organizationUnitID: String?,
        val MISACode: String?,
        @SerializedName("PermissionDetail") val permissionDetail: PermissionDetailNewfeed?
)
