/*
 * Holds query filters; year defaults to the calendar year current when each instance is built, and
 * employeeID defaults to 0, not null.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

import java.util.Calendar

data class CustomParam(
    @SerializedName("Year") var year: Int = Calendar.getInstance()[Calendar.YEAR],
    var IsApprover: Boolean? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = 0,
    @SerializedName("Status") var status: Int? = null,
    var IsForward: Boolean =false,
    var IsForwarded: Boolean = false
)
