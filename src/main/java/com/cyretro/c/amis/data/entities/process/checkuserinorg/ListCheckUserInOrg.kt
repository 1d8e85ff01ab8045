package com.cyretro.c.amis.data.entities.process.checkuserinorg

/**
 * copy() is shallow, so copies share the same mutable ListOrganizationID list.
 */
data class ListCheckUserInOrg(
    var UserID: String? = null,
    var ListOrganizationID: ArrayList<String>? = null,
)
