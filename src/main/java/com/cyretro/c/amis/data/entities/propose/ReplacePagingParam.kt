/*
 * Holds the paging, sort and filter values that Gson writes under the given JSON keys.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

/**
 * pageSize starts at 30, and under Gson's default settings a null pageIndex or filter is left out
 * of the output.
 */
class ReplacePagingParam(
    @SerializedName("CustomFilter") var customFilter: String = "",
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int = 30,
    @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
    @SerializedName("Filter") var filter: String? = null
)
