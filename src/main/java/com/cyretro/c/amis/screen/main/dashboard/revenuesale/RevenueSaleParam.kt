package com.cyretro.c.amis.screen.main.dashboard.revenuesale

/**
 * Both fields default, so a no-argument instance is valid; SettingValue stays null until assigned.
 */
data class RevenueSaleParam(
    var SettingValue: SettingValue? = null
)
