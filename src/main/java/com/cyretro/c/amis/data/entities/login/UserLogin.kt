/*
 * Immutable Gson-mapped login data holding a required UserOption and an optional admin-group flag.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

data class UserLogin(
    @SerializedName("UserOption") val userOption: UserOption,
    @SerializedName("IsAdminGroup") val isAdminGroup: Boolean? = null,
)
