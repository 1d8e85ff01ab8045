package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis

import com.google.gson.annotations.SerializedName

/**
 * The property is sent as SettingValue, the name of its type.
 */
data class RevenueAnalysisParam (
    @SerializedName("SettingValue") var settingValue: SettingValue? = null
)
