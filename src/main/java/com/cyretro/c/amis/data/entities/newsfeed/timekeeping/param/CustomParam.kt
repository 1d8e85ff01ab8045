/*
 * Gson-mapped filter parameters keyed by year, view flag and status.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

import java.util.Calendar

data class CustomParam(
    @SerializedName("Year") var year: Int = Calendar.getInstance().get(Calendar.YEAR),
    var IsViewUser: Any? = null,
    @SerializedName("Status") var status: Int? = null
)
