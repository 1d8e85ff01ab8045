/*
 * Holds date, hour and minute inputs and an IsAllowChange flag; the unannotated properties keep
 * their own names as JSON keys.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName

data class DeadLine(
    var InputDate: Int? = null,
    var InputHour: Int? = null,
    var InputMinute: Int? = null,
    @SerializedName("IsAllowChange") var isAllowChange: Boolean? = null
)
