/*
 * Gson request body for a paged, sorted post search; ValueSearch has no SerializedName, so its
 * JSON key is the property name itself.
 */
package com.cyretro.c.amis.data.param.searchpost

import com.google.gson.annotations.SerializedName

data class SearchPostArchiveParam(
        var ValueSearch: String? = null,
        @SerializedName("PageIndex") var pageIndex: Int? = null,
        @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE,
        @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJ0cnVlIn1d",
        @SerializedName("CustomParam") var customParam: CustomParamEn? = null
) {
    companion object {
        /**
         * Default PageSize used when the caller passes none.
         */
        const val PAGE_SIZE = 15
    }
}
