package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

/**
 * Fields default to null, so an unset deadline part stays distinct from zero.
 */
data class DeadLine(
    var InputDate: Int? = null,
    var InputHour: Int? = null,
    var InputMinute: Int? = null,
    var IsAllowChange: Boolean? = null
)
