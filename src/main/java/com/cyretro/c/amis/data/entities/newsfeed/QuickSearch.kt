package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

    /**
     * Model search
     * */
    data class QuickSearch(
        @SerializedName("Columns") var columns: ArrayList<String> = arrayListOf(
            "GroupName",
            "Description"
        ),
        @SerializedName("SearchValue") var searchValue: String? = null
    )
