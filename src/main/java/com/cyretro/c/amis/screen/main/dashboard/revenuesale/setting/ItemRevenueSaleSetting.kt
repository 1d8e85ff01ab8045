/*
 * Empty class that serves as the item type RevenueSaleSettingBinder binds; it carries no data.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale.setting

class ItemRevenueSaleSetting
