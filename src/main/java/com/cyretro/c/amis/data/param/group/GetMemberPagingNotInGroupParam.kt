/*
 * Gson request body for a paged member query, with each property mapped to its PascalCase JSON
 * key.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

import com.google.gson.JsonObject

/**
 * Defaults ask for page 1 of 10 rows, and the encoded Sort default is sent unchanged.
 */
data class GetMemberPagingNotInGroupParam (
    @SerializedName("PageSize") var pageSize:Int = 10,
    @SerializedName("PageIndex") var pageIndex:Int = 1,
    @SerializedName("Filter") var filter:String = "",
    @SerializedName("Sort") var sort:String = "W3sic2VsZWN0b3IiOiJGdWxsTmFtZSIsImRlc2MiOmZhbHNlfV0=",
    @SerializedName("CustomFilter") var customFilter:String = "",
    @SerializedName("CustomParam") val customParam:JsonObject ?= null)
