package com.cyretro.c.amis.data.entities

/**
 * Holds one nullable DetailPermissionPropose, null unless one is given.
 */
data class PermissionDetail(var PermissionDetail: DetailPermissionPropose? = null)
