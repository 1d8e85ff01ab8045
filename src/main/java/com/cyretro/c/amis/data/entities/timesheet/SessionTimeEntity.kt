/*
 * Pairs a title with a time string, read from the JSON keys Title and Time.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class SessionTimeEntity(
        @SerializedName("Title") var title :String? = null,
        @SerializedName("Time") var time: String? = null,
)
