package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

/**
 * Both fields start as null until the caller sets them.
 */
data class AttendanceStatisticParam(
    var Year:Int? = null, // nam
    var EmployeeID:Int? = null // id nhan su truy van
)
