/*
 * Gson quick-search body that pairs a SearchValue with the Columns to search, which are GroupName
 * and Description by default.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

data class QuickSearch (
    @SerializedName("Columns") var columns :ArrayList<String> = arrayListOf("GroupName","Description"),
    @SerializedName("SearchValue") var searchValue :String?= null,
)
