/*
 * Request body for a paged approval-process query, which Gson serializes with page index, page
 * size, optional search and custom parameters, and a default filter.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

data class ApprovalProcessParam(
    @SerializedName("PageIndex") var pageIndex: Int = 0,
    @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE,
    @SerializedName("QuickSearch") var quickSearch: ApprovalProcessQuickSearch? = null,
    @SerializedName("CustomParam") var customParam: ApprovalProcessCustomParam? = null,
    @SerializedName("CustomFilter") var customFilter: String = "W1snRW1wbG95ZWVTdGF0dXNJRCcsICc8PicsICcyJyBdXQ==",

    ) {
    companion object {
        /**
         * This is the default page size: with pageIndex 0 the first request asks for 25 rows.
         */
        const val PAGE_SIZE = 25;
    }
}
