/*
 * Same shape as CustomParam, except IsViewUser is typed Int.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

import java.util.Calendar

data class CustomParamCustomer(
    @SerializedName("Year") var year: Int = Calendar.getInstance().get(Calendar.YEAR),
    var IsViewUser: Int? = null,
    @SerializedName("Status") var status: Int? = null
)
