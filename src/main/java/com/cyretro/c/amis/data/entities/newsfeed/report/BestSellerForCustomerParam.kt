/*
 * Query parameters serialized by Gson: revenue source, unit, report and statistic codes, row count
 * and a DateData range.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

data class BestSellerForCustomerParam(
    @SerializedName("RevenueOf") var revenueOf: Int? = null,
    @SerializedName("UnitID") var unitID: String? = null,
    @SerializedName("ReportType") var reportType: Int? = null,
    @SerializedName("StatisticalType") var statisticalType: Int? = null,
    var IsIncludeDraftSaleOrder: Boolean? = false,
    @SerializedName("DisplayCount") var displayCount: Int? = null,
    @SerializedName("DateData") var dateData: DateData? = null
)
