package com.cyretro.c.amis.data.param.group

/**
 * Each instance gets its own fresh Columns list, so mutating one never affects another.
 */
data class QuickSearch2(
    var SearchValue: String = "",
    var Columns: ArrayList<String> = arrayListOf<String>("GroupName", "Description")
)
