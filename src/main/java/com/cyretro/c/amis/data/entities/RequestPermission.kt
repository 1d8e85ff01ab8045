/*
 * Wraps the permission detail list stored under the JSON key Request_Permission.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class RequestPermission(
        @SerializedName("Request_Permission") var request_Permission: ArrayList<PermissionDetail>? = null
) {

}
