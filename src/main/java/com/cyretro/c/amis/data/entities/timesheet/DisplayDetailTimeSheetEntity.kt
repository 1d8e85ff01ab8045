package com.cyretro.c.amis.data.entities.timesheet

/**
 * Count is held as a string, so numeric use needs parsing.
 */
data class DisplayDetailTimeSheetEntity(
    var Display: String? = null,
    var Count: String? = null)
