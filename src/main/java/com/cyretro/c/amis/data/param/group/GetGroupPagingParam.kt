/*
 * Gson request body for one page of groups; by default it asks for page 1 of 10 items with an
 * empty filter.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

/**
 * customParam has no default, so every caller must supply it.
 */
data class GetGroupPagingParam(
    @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJ0cnVlIn1d",
    @SerializedName("Filter") var filter: String = "",
    @SerializedName("QuickSearch") var quickSearch: GroupPagingQuickSearch? = GroupPagingQuickSearch(),
    @SerializedName("CustomParam") var customParam: GroupPagingCustomParam,
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("PageSize") var pageSize: Int = 10
)
