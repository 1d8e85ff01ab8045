/*
 * Picklist query; Orderby and PickListConfig lack annotations, so Gson keys them by their property
 * names, and every field is nullable.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

data class PickListParam(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("Filterby") var filterby: String? = null,
    var Orderby: String? = null,
    @SerializedName("Columns") var columns: String? = null,
    var PickListConfig: PickListConfigParam?= null
)
