/*
 * Carries the date range, organization and report options for a chart request, serialized by Gson
 * under each @SerializedName key.
 */
package com.cyretro.c.amis.data.param

import com.google.gson.annotations.SerializedName

/**
 * OrganizationUnitID is a String here, unlike the Int in CustomParamCAB, and the dates are strings
 * whose format the caller decides.
 */
data class GetChartInitiativeParam(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("Period") var period: String? = null,
    @SerializedName("SessionReport") var sessionReport: Int? = null,
    @SerializedName("Year") var year: Int? = null,
    @SerializedName("ViewReportAs") var viewReportAs: Int? = null
)
