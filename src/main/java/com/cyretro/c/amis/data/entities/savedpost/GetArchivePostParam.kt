/*
 * Request body for paging saved posts, by default page 1 with 10 items, with Sort sent as a fixed
 * encoded string.
 */
package com.cyretro.c.amis.data.entities.savedpost

import com.google.gson.annotations.SerializedName

data class GetArchivePostParam(
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("PageSize") var pageSize: Int = 10,
    @SerializedName("Sort") var sort : String = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJ0cnVlIn1d"
)
