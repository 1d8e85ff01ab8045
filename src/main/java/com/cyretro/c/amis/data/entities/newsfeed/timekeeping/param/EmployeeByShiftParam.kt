/*
 * Paged request for employees by shift, combining page position, quick search, a fixed default
 * filter and EmployeeByShiftCustomParam, all serialized by Gson.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

data class EmployeeByShiftParam(
    @SerializedName("PageIndex") var pageIndex: Int = 0,
    @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE,
    @SerializedName("QuickSearch") var quickSearch: EmployeeByShiftQuickSearch? = null,
    @SerializedName("CustomFilter") var customFilter: String = "W1snU3RhdHVzJywgJzw+JywgJzInIF1d",
    @SerializedName("CustomParam") var customParam: EmployeeByShiftCustomParam? = null
) {
    companion object {
        /**
         * Default of 20 rows per page.
         */
        const val PAGE_SIZE = 20
    }
}
