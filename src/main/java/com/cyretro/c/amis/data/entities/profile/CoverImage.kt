/*
 * Gson model of a cover image record tied to a user and a tenant. Every field is nullable and
 * defaults to null.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

data class CoverImage(
    @SerializedName("CoverImageID") var coverImageID: String? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
