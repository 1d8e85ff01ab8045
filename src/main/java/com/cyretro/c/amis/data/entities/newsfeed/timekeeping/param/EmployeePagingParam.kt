/*
 * Paged employee request with only a quick search, using the same paging defaults as
 * EmployeeByShiftParam but with no filter or custom parameters.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

data class EmployeePagingParam(
    @SerializedName("PageIndex") var pageIndex: Int = 0,
    @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE,
    @SerializedName("QuickSearch") var quickSearch: QuickSearch? = null
) {
    companion object {
        /**
         * Separate from EmployeeByShiftParam.PAGE_SIZE, so changing one leaves the other at 20.
         */
        const val PAGE_SIZE = 20
    }
}
