/*
 * Gson paging parameters for a group query.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

/**
 * A null PageIndex or Filter is left out under default Gson settings, and Sort defaults to an
 * encoded string.
 */
data class ObjectFilter (
    @SerializedName("PageIndex") var pageIndex :Int ?= null,
    @SerializedName("PageSize") var pageSize: Int =10,
    @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
    @SerializedName("Filter") var filter:String? =null,
)
