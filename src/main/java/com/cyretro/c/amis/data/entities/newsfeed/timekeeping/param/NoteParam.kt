/*
 * Gson paging body with sort and filter strings; page index defaults to 1, page size to PAGE_SIZE,
 * and both filters to empty.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

data class NoteParam(
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("PageSize") var pageSize: Int = NoteParam.Companion.PAGE_SIZE,
    @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiJNb2RpZmllZERhdGUiLCJkZXNjIjp0cnVlfV0=",
    @SerializedName("CustomFilter") var customFilter: String = "",
    @SerializedName("Filter") var filter: String = ""
) {
    companion object {
        /**
         * Three rows per page, used as the default for pageSize above.
         */
        const val PAGE_SIZE = 3
    }
}
