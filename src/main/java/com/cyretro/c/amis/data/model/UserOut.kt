/*
 * Holds a nullable user group ID under the JSON key UserGroupID, the same shape as UserAdmin.
 */
package com.cyretro.c.amis.data.model

import com.google.gson.annotations.SerializedName

data class UserOut(
    @SerializedName("UserGroupID") var userGroupID: Int? = null
)
