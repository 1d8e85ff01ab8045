package com.cyretro.c.amis.data.entities.timesheet

/**
 * isHaveCheck and typeKip default to false and 0 but can still be set to null.
 */
data class DetailKipEntity(
    var Title: String? = null,
    var Time:String? = null,
    var isShowTimed:Boolean = false,
    var isTimed:Boolean = false,
    var isHaveCheck:Boolean? = false,
    var typeKip:Int? = 0,
    var timeKip:String? = null
)
