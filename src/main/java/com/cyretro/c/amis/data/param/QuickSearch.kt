/*
 * Quick-search term whose column list defaults to the single column "HashTagName"; searchValue
 * must always be supplied.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

data class QuickSearch(@SerializedName("Columns") val columns: ArrayList<String> = arrayListOf("HashTagName"), @SerializedName("SearchValue") var searchValue: String)
