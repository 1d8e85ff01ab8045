package com.cyretro.c.amis.data.entities.newsfeed.report

/**
 * QuantityCRM2 and RevenueOf are non-null, defaulting to EFilterQuantity.FIVE's code (5) and
 * EFilterRevenueBy.ORDER's code.
 */
class BestSellerSettingValue(
    var CampaignID: String? = null,
    var CampaignName: String? = null,
    var CompanyCode: String? = "samplecompany",
    var DefaultDateRange: String? = "ThisMonth",
    var EndDate: String? = null,
    var FromDate: String? = null,
    var IsUsingCRM2: Boolean = true,
    var OrganizationID: String? = null,
    var OrganizationName: String? = null,
    var Quantity: Int? = null,
    var QuantityCRM2: Int = EFilterQuantity.FIVE.code,
    var RevenueOf: Int = EFilterRevenueBy.ORDER.code,
    var SaleProcessID: String? = null
)
