package com.cyretro.c.amis.data.entities.humanreportsetting

/**
 * canViewHumanResourceReport reads PermissionDetail only from the first item in the list.
 */
data class PermissionItem (
    var OrganizationUnitID : String? = null,
    var MISACode : String? = null,
    var PermissionDetail : PermissionDetail? = null
)
