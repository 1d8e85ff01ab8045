/*
 * Viewer paging request: callers must give pageIndex, while pageSize defaults to 20.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

data class GetViewerParam (
    @SerializedName("PageIndex") var pageIndex : Int,
    @SerializedName("PageSize") var pageSize : Int = 20,
    @SerializedName("Filter") val filter : String = "",
    )
