/*
 * Pairs a Gson-mapped Title and Time with unannotated flags and kip fields, which default to
 * false, 0 or null.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class DetailKipEntity(
    @SerializedName("Title") var title: String? = null,
    @SerializedName("Time") var time:String? = null,
    var isShowTimed:Boolean = false,
    var isTimed:Boolean = false,
    var isHaveCheck:Boolean? = false,
    var typeKip:Int? = 0,
    var timeKip:String? = null
)
