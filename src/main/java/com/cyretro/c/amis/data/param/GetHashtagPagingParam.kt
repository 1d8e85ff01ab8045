/*
 * Describes one page of a hashtag query with its position, size, sort order and search filter.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

/**
 * All four fields are non-null, so a caller must supply each one.
 */
data class GetHashtagPagingParam(
    @SerializedName("PageIndex") var pageIndex: Int,
    @SerializedName("PageSize") var pageSize: Int,
    @SerializedName("Sort") var sort: String,
    @SerializedName("QuickSearch") var quickSearch: QuickSearch
)
