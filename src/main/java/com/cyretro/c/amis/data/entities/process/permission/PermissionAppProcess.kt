/*
 * Gson model of the permission response: two admin flags plus an optional license subscription
 * block.
 */
package com.cyretro.c.amis.data.entities.process.permission

import com.google.gson.annotations.SerializedName

/**
 * Both flags are Any?, so Gson fills them with whatever JSON type arrives.
 */
data class PermissionAppProcess( @SerializedName("IsAdmin") var isAdmin: Any? = null,
                                 @SerializedName("IsAdminApp") var isAdminApp: Any? = null,
                                 @SerializedName("AMISProcess_LicenseSubscription") var aMISProcess_LicenseSubscription: AMISProcessLicenseSubscription? = null)
