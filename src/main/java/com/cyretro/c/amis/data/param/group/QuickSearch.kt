package com.cyretro.c.amis.data.param.group

/**
 * Searches GroupName and Description by default, and SearchValue may be left null.
 */
data class QuickSearch (
    var Columns :ArrayList<String> = arrayListOf("GroupName","Description"),
    var SearchValue :String?= null,
)
