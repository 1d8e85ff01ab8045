/*
 * Request body for list queries, serialized by Gson under the names in the annotations. Every
 * field is nullable and defaults to null except pageIndex, which starts at 1, so paging begins at
 * the first page unless the caller changes it. With Gson's default settings, null fields are left
 * out of the JSON.
 */
package com.cyretro.c.amis.base

import com.google.gson.annotations.SerializedName

open class BaseParams(
        @SerializedName("DetailFilter")
        var detailFilter: String? = null,
        @SerializedName("PageSize")
        var pageSize: Int? = null,
        @SerializedName("CustomFilter")
        var customFilter: String? = null,
        @SerializedName("Filter")
        var filter: String? = null,
        @SerializedName("Sort")
        var sort: String? = null,
        @SerializedName("PageIndex")
        var pageIndex: Int? = 1,
        @SerializedName("TaskID")
        var TaskID: Int? = null,

        // Param kem theo
        @SerializedName("TagIDs")
        var TagIDs: String? = null,
        @SerializedName("QuickSearch")
        var QuickSearch: CustomParam? = null,
        @SerializedName("CustomParam")
        var CustomParam : CustomParam? = null,

        // Paging of the meeting rooms' user list
        @SerializedName("Page")
        var page: Int? = null,
        @SerializedName("RequireTotalCount")
        var requireTotalCount: Int? = null,
        @SerializedName("Search")
        var search: String? = null,
        @SerializedName("SortBy")
        var sortBy: String? = null


)
