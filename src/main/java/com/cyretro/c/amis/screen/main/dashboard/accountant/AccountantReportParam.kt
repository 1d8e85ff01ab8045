package com.cyretro.c.amis.screen.main.dashboard.accountant

import com.google.gson.annotations.SerializedName

/**
 * isIncludeRevenue (IncludeRevenue on the wire) defaults to true; every other field starts null and stays mutable.
 */
data class AccountantReportParam(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("OrganizationID") var organizationID: String? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    var period: Any? = null,
    @SerializedName("IncludeRevenue") var isIncludeRevenue: Boolean = true
)
