/*
 * Wraps the DetailPermissionPropose object found under the JSON key PermissionDetail.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class PermissionDetail(@SerializedName("PermissionDetail") var permissionDetail: DetailPermissionPropose? = null)
