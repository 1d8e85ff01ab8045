/*
 * Holds a display label and its count, both parsed from JSON by Gson as nullable strings.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class DisplayDetailTimeSheetEntity(
    @SerializedName("Display") var display: String? = null,
    @SerializedName("Count") var count: String? = null)
