/*
 * Gson wrapper holding requested permissions under the JSON key Permissions, null by default.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class PermissionPropose(

    @SerializedName("Permissions") var permissions: RequestPermission? = null

)
