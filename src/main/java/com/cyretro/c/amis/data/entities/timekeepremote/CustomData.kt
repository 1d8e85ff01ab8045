/*
 * Carries a working shift and a list of shift settings, each mapped from its JSON key by Gson.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

/**
 * The settings list reuses WorkingShift as its element type.
 */
data class CustomData(@SerializedName("WorkingShift") var workingShift: WorkingShift? = null,
                      @SerializedName("ListSettingTimeKeepingApplication") var listSettingTimeKeepingApplication: List<WorkingShift>? = null)
