package com.cyretro.c.amis.data.entities.newsfeed.comment

class QuickSearchMention {
    var SearchValue: String? = ""
    /**
     * These are the columns SearchValue is matched against unless the list is replaced.
     */
    var Columns: ArrayList<String> = arrayListOf("FullName", "Email")
}
