/*
 * Holds the report request settings that Gson writes under capitalized JSON keys, while period and
 * periodText lack SerializedName and keep their Kotlin names.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis

import com.google.gson.annotations.SerializedName

/**
 * A default market of 0 equals the code of EMarket.GOVERNMENT.
 */
data class SettingValue (
    @SerializedName("ReportType") var reportType: Int = 0,
    @SerializedName("OrganizationID") var organizationID: String? =null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    var period: Any? = null,
    var periodText: String? = null,
    @SerializedName("Market") var market: Int = 0
)
