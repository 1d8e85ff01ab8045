/*
 * Holds post search paging values. FirstPageSize has no SerializedName, so Gson uses the property
 * name itself as its key.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class SearchPostParam(
    var FirstPageSize: Int = -1,
    @SerializedName("SearchValue") var searchValue: String? = null,
    @SerializedName("PageSize") var pageSize: Int = 10,
    @SerializedName("PageIndex") var pageIndex: Int? = 0
)
