package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * Paging starts at PageIndex 0, with 20 items per page by default.
 */
data class EmployeePagingParam(
    var PageIndex: Int = 0,
    var PageSize: Int = PAGE_SIZE,
    var QuickSearch: QuickSearch? = null
) {
    companion object {
        const val PAGE_SIZE = 20
    }
}
