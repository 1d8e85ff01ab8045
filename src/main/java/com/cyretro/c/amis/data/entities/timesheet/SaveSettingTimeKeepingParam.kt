/*
 * Carries one nullable timekeeping option under the JSON key OptionTimekeeping.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class SaveSettingTimeKeepingParam(
        @SerializedName("OptionTimekeeping") var optionTimekeeping :Int? = null,
)
