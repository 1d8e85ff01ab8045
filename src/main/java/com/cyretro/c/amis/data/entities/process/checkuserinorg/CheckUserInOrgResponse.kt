/*
 * Holds a SortOrder integer and an untyped Result, so Gson fills Result with maps, lists, numbers
 * or strings rather than a typed object.
 */
package com.cyretro.c.amis.data.entities.process.checkuserinorg

import com.google.gson.annotations.SerializedName

data class CheckUserInOrgResponse (
    @SerializedName("SortOrder") var sortOrder:Int? = null,
    @SerializedName("Result") var result: Any? = null
)
