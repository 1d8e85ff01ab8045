/*
 * Wraps one SettingValue for Gson under the JSON key "SettingValue", null by default.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale

import com.google.gson.annotations.SerializedName

data class RevenueSaleParam(
    @SerializedName("SettingValue") var settingValue: SettingValue? = null
)
