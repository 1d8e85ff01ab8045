/*
 * Holds report settings for Gson; year and period lack @SerializedName, so their JSON keys are the
 * field names themselves.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so a no-argument instance has reportType and year 0 and all else
 * null.
 */
data class SettingValue(
    @SerializedName("ReportType") var reportType: Int = 0,
    @SerializedName("Watch") var watch: Int? = null,
    var year: Int = 0,
    @SerializedName("OrganizationID") var organizationID: String? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    var period: Any? = null
)
