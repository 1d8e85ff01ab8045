package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * Both fields start as null until the caller sets them.
 */
data class AttendanceStatisticParam(
    @SerializedName("Year") var year:Int? = null, // nam
    @SerializedName("EmployeeID") var employeeID:Int? = null // id nhan su truy van
)
