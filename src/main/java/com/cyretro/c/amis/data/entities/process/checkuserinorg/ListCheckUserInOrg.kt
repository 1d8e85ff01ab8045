/*
 * Pairs one UserID with a list of organization ID strings, which Gson maps to the keys UserID and
 * ListOrganizationID.
 */
package com.cyretro.c.amis.data.entities.process.checkuserinorg

import com.google.gson.annotations.SerializedName

data class ListCheckUserInOrg(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("ListOrganizationID") var listOrganizationID: ArrayList<String>? = null,
)
