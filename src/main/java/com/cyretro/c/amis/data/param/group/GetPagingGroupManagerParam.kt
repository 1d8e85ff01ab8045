/*
 * Gson request body for paging group managers, where only the page index has no default.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

data class GetPagingGroupManagerParam (
    @SerializedName("PageIndex") var pageIndex: Int,
    @SerializedName("PageSize") var pageSize: Int = 10,
    @SerializedName("Filter") var filter: String= "",
    )
