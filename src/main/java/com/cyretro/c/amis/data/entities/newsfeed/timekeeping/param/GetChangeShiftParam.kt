/*
 * Gson paging request body: page index defaults to 1, page size to 25 and CustomParam to null.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

data class GetChangeShiftParam(
    @SerializedName("PageSize") var pageSize: Int = 25,
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("CustomParam") var customParam: CustomParam? = null
)
