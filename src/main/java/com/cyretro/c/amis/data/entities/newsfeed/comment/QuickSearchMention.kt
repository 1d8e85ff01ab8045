/*
 * Pairs a SearchValue, empty by default, with a Columns list that defaults to FullName and Email.
 */
package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class QuickSearchMention {
    @SerializedName("SearchValue") var searchValue: String? = ""
    @SerializedName("Columns") var columns: ArrayList<String> = arrayListOf("FullName", "Email")
}
