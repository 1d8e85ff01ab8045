package com.cyretro.c.amis.data.response.base

import com.google.gson.annotations.SerializedName

/**
 * One page of a list from the process API: the items, the total count and the page asked for.
 */
class ListBaseResponse<T>(
    @SerializedName("Data") var data: ArrayList<T>? = null,
    @SerializedName("TotalItem") var totalItem: Int? = null,
    @SerializedName("PageSize") var pageSize: Int? = null,
    @SerializedName("PageIndex") var pageIndex: Int = 1
)
