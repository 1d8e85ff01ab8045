/*
 * Holds paging, filter and sort values for Gson, defaulting to page index 1 with ten rows per
 * page.
 */
package com.cyretro.c.amis.data.param.roombookingparam

import com.google.gson.annotations.SerializedName

/**
 * UseSp has no SerializedName, so Gson writes it under its own field name.
 */
data class GetToMeBookingParam(
    @SerializedName("PageSize") var pageSize: Int = 10,
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    var UseSp: Int? = 0,
    @SerializedName("Filter") var filter: String = "",
    @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiAiU3RhcnREYXRlIiwgImRlc2MiOiAidHJ1ZSJ9XQ==",
    @SerializedName("CustomFilter") var customFilter: String = ""
)
