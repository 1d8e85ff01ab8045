package com.cyretro.c.amis.data.entities.timesheet

/**
 * IsMobile alone defaults to true; Datas may be null rather than empty.
 */
data class SaveTimeKeepingParam(
        var IsMobile: Boolean = true,
        var DateTimeKeeping :String? = null,
        var Datas: ArrayList<DataTimeKeepingParam>? = null,
)
