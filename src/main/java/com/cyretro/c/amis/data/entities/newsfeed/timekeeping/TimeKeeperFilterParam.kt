/*
 * Gson-mapped paging filter; the page index and custom parameter stay null until a caller sets
 * them.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

data class TimeKeeperFilterParam(
    @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("CustomParam") var customParam: CustomParamEntity? = null,
) {
    companion object {
        /**
         * Default value for pageSize.
         */
        const val PAGE_SIZE = 15
    }
}
