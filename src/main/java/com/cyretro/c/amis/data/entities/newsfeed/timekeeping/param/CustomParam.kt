package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import java.util.Calendar

/**
 * Year is read from the default-zone calendar each time an instance is built.
 */
data class CustomParam(
    var Year: Int = Calendar.getInstance().get(Calendar.YEAR),
    var IsViewUser: Any? = null,
    var Status: Int? = null
)
