package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis

/**
 * The property keeps the capitalised name SettingValue, same as its type.
 */
data class RevenueAnalysisParam (
    var SettingValue: SettingValue? = null
)
