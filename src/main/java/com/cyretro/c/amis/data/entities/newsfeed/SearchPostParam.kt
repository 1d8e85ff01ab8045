package com.cyretro.c.amis.data.entities.newsfeed

/**
 * PageSize defaults to a literal 10, separate from SearchPostGroupParam.PAGE_SIZE; FirstPageSize
 * defaults to -1.
 */
class SearchPostParam(
    var FirstPageSize: Int = -1,
    var SearchValue: String? = null,
    var PageSize: Int = 10,
    var PageIndex: Int? = 0
)
