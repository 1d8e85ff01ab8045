package com.cyretro.c.amis.data.entities.newsfeed.report

/**
 * Every field may be null except where defaulted; IsIncludeDraftSaleOrder starts false.
 */
data class BestSellerForCustomerParam(
    var RevenueOf: Int? = null,
    var UnitID: String? = null,
    var ReportType: Int? = null,
    var StatisticalType: Int? = null,
    var IsIncludeDraftSaleOrder: Boolean? = false,
    var DisplayCount: Int? = null,
    var DateData: DateData? = null
)
