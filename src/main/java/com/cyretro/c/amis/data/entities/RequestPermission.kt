package com.cyretro.c.amis.data.entities

/**
 * Request_Permission stays null until set, so check before iterating.
 */
data class RequestPermission(
        var Request_Permission: ArrayList<PermissionDetail>? = null
) {

}
