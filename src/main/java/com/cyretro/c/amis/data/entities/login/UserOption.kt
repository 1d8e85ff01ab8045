/*
 * Immutable Gson-mapped wrapper around a nullable IsInstallMobileApp flag.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName

data class UserOption(
    @SerializedName("IsInstallMobileApp") val isInstallMobileApp: Boolean?
)
