package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import java.util.Calendar

/**
 * Same shape as CustomParam, but IsViewUser is typed Int? instead of Any?.
 */
data class CustomParamCustomer(
    var Year: Int = Calendar.getInstance().get(Calendar.YEAR),
    var IsViewUser: Int? = null,
    var Status: Int? = null
)
