/*
 * Gson request body for pinned groups.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

/**
 * Filter and Sort must be given explicitly and may be null, while the default page holds 10000
 * rows.
 */
data class GetPinnedGroupParam (
    @SerializedName("Filter") var filter: String?,
    @SerializedName("Sort") var sort: String?,
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("PageSize") var pageSize: Int = 10000
)
