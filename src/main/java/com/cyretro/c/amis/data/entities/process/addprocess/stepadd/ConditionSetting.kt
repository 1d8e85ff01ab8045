package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

/**
 * All three lists, including MovePrevious and Rejected, hold MoveNext elements.
 */
data class ConditionSetting(
    var MoveNext: ArrayList<MoveNext>? = null,
    var MovePrevious: ArrayList<MoveNext>? = null,
    var Rejected: ArrayList<MoveNext>? = null
)
