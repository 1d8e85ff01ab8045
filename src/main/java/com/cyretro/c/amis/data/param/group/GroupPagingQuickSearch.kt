/*
 * Holds a search value and a column list for Gson, with the columns defaulting to GroupName and
 * Description.
 */
package com.cyretro.c.amis.data.param.group

import com.google.gson.annotations.SerializedName

data class GroupPagingQuickSearch(
    @SerializedName("SearchValue") var searchValue: String = "",
    @SerializedName("Columns") var columns: ArrayList<String> = arrayListOf<String>("GroupName", "Description")
)
