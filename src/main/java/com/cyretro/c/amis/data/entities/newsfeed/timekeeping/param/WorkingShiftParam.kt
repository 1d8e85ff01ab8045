package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * Id defaults to 0, while the other fields default to null.
 */
data class WorkingShiftParam(
    var FromDate: String? = null,
    var ToDate: String? = null,
    var Id: Int? = 0,
    var Type: Int? = null

)
