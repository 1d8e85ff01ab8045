package com.cyretro.c.amis.data.entities

/**
 * All three fields are nullable, so callers must handle a missing PermissionDetail.
 */
data class PermissionItem(
        val OrganizationUnitID: String?,
        val MISACode: String?,
        val PermissionDetail: PermissionDetailNewfeed?
)
