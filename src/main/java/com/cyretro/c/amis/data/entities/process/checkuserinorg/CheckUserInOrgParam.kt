/*
 * Wraps a list of ListCheckUserInOrg entries under the JSON key ListCheckUserInOrg, and the list
 * is null by default.
 */
package com.cyretro.c.amis.data.entities.process.checkuserinorg

import com.google.gson.annotations.SerializedName

data class CheckUserInOrgParam(

    @SerializedName("ListCheckUserInOrg") var listCheckUserInOrg: ArrayList<ListCheckUserInOrg>? = null,
)
