package com.cyretro.c.amis.data.entities.newsfeed

    /**
     * Model search
     * */
    data class QuickSearch(
        var Columns: ArrayList<String> = arrayListOf(
            "GroupName",
            "Description"
        ),
        var SearchValue: String? = null
    )
