/*
 * Carries the ListInfoApplication value from JSON as a single nullable string.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class TimeSheetDataItem(
    @SerializedName("ListInfoApplication") var listInfoApplication: String? = null
)
