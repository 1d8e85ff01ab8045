/*
 * Gson-serialized request for a page of comments, defaulting to page 1 with five items per page.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

import com.google.gson.JsonObject

/**
 * customParam has no default, so every caller must supply a JsonObject.
 */
data class GetPagingCommentParam(
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("PageSize") var pageSize: Int = 5,
    @SerializedName("Filter") var filter: String? = null,
    @SerializedName("CustomParam") var customParam:JsonObject

)
