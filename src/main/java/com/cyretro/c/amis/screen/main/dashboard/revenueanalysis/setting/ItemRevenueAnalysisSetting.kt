package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.setting

/**
 * Stateless item type that RevenueAnalyticSettingBinder binds as the settings row.
 */
class ItemRevenueAnalysisSetting
