package com.cyretro.c.amis.data.entities.newsfeed.report

/**
 * With no arguments, SettingValue is null and IsReload is false.
 */
class BestSellerBodyRequest(
    var SettingValue: BestSellerSettingValue? = null,
    var IsReload: Boolean = false
)
