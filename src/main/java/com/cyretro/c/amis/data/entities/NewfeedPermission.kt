/*
 * Pairs a newsfeed permission token with a PermissionItem list; Gson reads the token by its field
 * name.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class NewfeedPermission (
    val Newsfeed_PermissionToken :String? = null,
    @SerializedName("Newsfeed_Permission") val newsfeed_Permission:ArrayList<PermissionItem>? = ArrayList()
        ){

}
