package com.cyretro.c.amis.data.entities.timesheet

/**
 * Chi tiết kíp
 */
data class TimeKipDetailEntity(
    var BeginningKip: Int? = null,
    var OutMidKip: Int? = null,
    var ComeMidKip: Int? = null,
    var EndKip: Int? = null
)
