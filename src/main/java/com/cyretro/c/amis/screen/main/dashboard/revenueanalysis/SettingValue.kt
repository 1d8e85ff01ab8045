package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis

/**
 * Market defaults to 0, the code of EMarket.GOVERNMENT.
 */
data class SettingValue (
    var ReportType: Int = 0,
    var OrganizationID: String? =null,
    var OrganizationName: String? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var period: Any? = null,
    var periodText: String? = null,
    var Market: Int = 0
)
