package com.cyretro.c.amis.data.entities

/**
 * The permission list starts empty, but the constructor still accepts null.
 */
data class NewfeedPermission (
    val Newsfeed_PermissionToken :String? = null,
    val Newsfeed_Permission:ArrayList<PermissionItem>? = ArrayList()
        ){

}
