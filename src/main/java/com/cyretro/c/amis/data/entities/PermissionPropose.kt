package com.cyretro.c.amis.data.entities

/**
 * Wrapper with a single Permissions field, which stays null until assigned.
 */
data class PermissionPropose(

    var Permissions: RequestPermission? = null

)
