package com.cyretro.c.amis.data.entities.timesheet

/**
 * Every field may be null, so callers must handle a missing PageData or Total.
 */
data class Data(
    val CustomData: Any? = null,
    val PageData: ArrayList<PageData>? = null,
    val SummaryData: Any? = null,
    val Total: Int? = null
)
