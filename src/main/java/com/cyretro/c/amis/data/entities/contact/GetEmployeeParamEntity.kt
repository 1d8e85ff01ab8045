/*
 * Request body for fetching employees one page at a time, with Gson writing the annotated JSON
 * keys.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

import com.google.gson.JsonObject

/**
 * Defaults ask for the first page of 50; a default Gson instance leaves null filter, search, sort
 * and custom fields out of the JSON.
 */
data class GetEmployeeParamEntity(
        @SerializedName("PageIndex") val pageIndex: Int = 1,
        @SerializedName("PageSize") val pageSize: Int = 50,
        @SerializedName("Filter") val filter: String? = null,
        @SerializedName("QuickSearch") val quickSearch: QuickSearchEntity? = null,
        @SerializedName("Sort") val sort: String? = null,
        @SerializedName("CustomParam") val customParam: JsonObject? = null
)
