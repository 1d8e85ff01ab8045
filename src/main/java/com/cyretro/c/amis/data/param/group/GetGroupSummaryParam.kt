/*
 * Gson request body carrying sort, filter and a required quickSearch; its Sort default matches
 * GetGroupPagingParam's.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

class GetGroupSummaryParam(
    @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJ0cnVlIn1d",
    @SerializedName("Filter") var filter: String = "",
    @SerializedName("QuickSearch") var quickSearch: QuickSearch,
)
