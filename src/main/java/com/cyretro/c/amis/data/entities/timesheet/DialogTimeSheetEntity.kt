/*
 * Holds nullable content and total text, both defaulting to null.
 */
package com.cyretro.c.amis.data.entities.timesheet

data class DialogTimeSheetEntity(
    var content:String? = null,
    var total:String? = null
)
