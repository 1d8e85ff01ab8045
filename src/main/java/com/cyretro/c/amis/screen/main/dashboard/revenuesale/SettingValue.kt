package com.cyretro.c.amis.screen.main.dashboard.revenuesale

/**
 * ReportType and year default to 0, the rest to null; period accepts any type unchecked.
 */
data class SettingValue(
    var ReportType: Int = 0,
    var Watch: Int? = null,
    var year: Int = 0,
    var OrganizationID: String? = null,
    var OrganizationName: String? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var period: Any? = null
)
