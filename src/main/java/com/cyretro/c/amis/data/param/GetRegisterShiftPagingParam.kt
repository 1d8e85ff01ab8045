/*
 * Paging request body; the Gson annotations fix its JSON keys independently of the Kotlin property
 * names.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

/**
 * Defaults ask for page 1 with 10 rows; customParam has no default, so callers must always pass
 * it.
 */
data class GetRegisterShiftPagingParam(
    @SerializedName("PageSize") var pageSize: Int = 10,
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("Filter") var filter: String = "",
    @SerializedName("QuickSearch") var quickSearch: Any?= null,
    @SerializedName("Sort") var sort: Any?= null,
    @SerializedName("Columns") var columns: Any?= null,
    @SerializedName("CustomParam") var customParam: CustomParam
)
