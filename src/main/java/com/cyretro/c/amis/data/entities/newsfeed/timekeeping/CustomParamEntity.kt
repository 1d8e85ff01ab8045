/*
 * Holds the same filters as CustomParam without employeeID; year defaults to the current calendar
 * year when each instance is built.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

import java.util.Calendar

data class CustomParamEntity(
    @SerializedName("Year") var year: Int = Calendar.getInstance()[Calendar.YEAR],
    var IsApprover: Boolean? = null,
    @SerializedName("Status") var status: Int? = null,
    var IsForward: Boolean =false,
    var IsForwarded: Boolean = false
)
