package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * Defaults request the first page of 25 rows with a preset CustomFilter.
 */
data class ApprovalProcessParam(
    var PageIndex: Int = 0,
    var PageSize: Int = PAGE_SIZE,
    var QuickSearch: QuickSearch3? = null,
    var CustomParam: CustomParam3? = null,
    var CustomFilter: String = "W1snRW1wbG95ZWVTdGF0dXNJRCcsICc8PicsICcyJyBdXQ==",

    ) {
    companion object {
        const val PAGE_SIZE = 25;
    }
}
