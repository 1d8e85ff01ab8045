/*
 * Gson-mapped permission entry for one organization unit; the unannotated MISACode field reads the
 * JSON key of the same name.
 */
package com.cyretro.c.amis.data.entities.roombooking.permission

import com.google.gson.annotations.SerializedName

data class BookingRoomPermission(
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    var MISACode: String? = null,
    @SerializedName("PermissionDetail") var permissionDetail: PermissionDetail? = null
)
