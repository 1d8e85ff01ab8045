package com.cyretro.c.amis.data.entities.timesheet

/**
 * ListInfoApplication is held as one nullable string, null by default.
 */
data class TimeSheetDataItem(
    var ListInfoApplication: String? = null
)
