package com.cyretro.c.amis.data.param

/**
 * Every field is required and non-null, so callers must always supply paging, sort and search.
 */
data class GetHashtagPagingParam(
    var PageIndex: Int,
    var PageSize: Int,
    var Sort: String,
    var QuickSearch: QuickSearch
)
