/*
 * Gson-mapped quick search request naming the columns to search and the value sought.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

data class QuickSearchEntity(
    @SerializedName("Columns") val columns: ArrayList<String>? = null,
    @SerializedName("SearchValue") val searchValue:String? = null
)
