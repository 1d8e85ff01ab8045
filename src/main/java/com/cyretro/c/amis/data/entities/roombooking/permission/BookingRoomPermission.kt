package com.cyretro.c.amis.data.entities.roombooking.permission

/**
 * Every field defaults to null, so an instance can be built with no arguments and any field may be
 * absent.
 */
data class BookingRoomPermission(
    var OrganizationUnitID: String? = null,
    var MISACode: String? = null,
    var PermissionDetail: PermissionDetail? = null
)
