package com.cyretro.c.amis.screen.main.dashboard.accountant

/**
 * IncludeRevenue defaults to true; every other field starts null and stays mutable.
 */
data class AccountantReportParam(
    var FromDate: String? = null,
    var ToDate: String? = null,
    var OrganizationID: String? = null,
    var OrganizationName: String? = null,
    var period: Any? = null,
    var IncludeRevenue: Boolean = true
)
