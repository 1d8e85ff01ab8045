/*
 * Permission values, read from JSON keys spelled exactly like the two fields.
 */
package com.cyretro.c.amis.data.entities.roombooking.permission

data class PermissionDetail(
    var ROOMBOOKING: String? = null,
    var SUBADMIN: String? = null
)
