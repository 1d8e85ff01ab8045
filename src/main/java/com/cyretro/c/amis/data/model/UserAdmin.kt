/*
 * Wraps one nullable user group ID, which Gson maps to the JSON key UserGroupID.
 */
package com.cyretro.c.amis.data.model

import com.google.gson.annotations.SerializedName

data class UserAdmin(
        @SerializedName("UserGroupID") var userGroupID: Int? = null
)
