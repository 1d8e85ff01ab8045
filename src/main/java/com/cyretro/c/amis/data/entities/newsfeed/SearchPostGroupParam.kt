/*
 * Holds the parameters of a group post search, which Gson writes under the capitalized keys. Sort
 * defaults to a fixed opaque string that is sent unchanged.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

data class SearchPostGroupParam(
    @SerializedName("Sort") var sort: String? = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJ0cnVlIn1d",
    @SerializedName("Filter") var filter: String = "",
    @SerializedName("QuickSearch") var quickSearch: QuickSearch? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE
) {
    companion object {
        /**
         * Default for pageSize, giving ten items per page.
         */
        const val PAGE_SIZE = 10
    }
}
