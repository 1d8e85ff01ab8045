/*
 * Holds paging settings and an optional custom filter for an attendance request, serialized by
 * Gson under the capitalized names.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

data class AttendanceFilterParam(
    @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE, // Kích thước trang
    @SerializedName("PageIndex") var pageIndex: Int = 1, // Chỉ số trang
    @SerializedName("CustomParam") var customParam: CustomParam? = null,
) {
    companion object {
        /**
         * Default page size used when none is given; pageIndex defaults to 1, so the first page is
         * index 1.
         */
        const val PAGE_SIZE = 25
    }
}
