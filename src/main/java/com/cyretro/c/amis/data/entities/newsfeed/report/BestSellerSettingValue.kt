/*
 * Best-seller report settings carried inside BestSellerBodyRequest; defaults pick a this-month
 * range, CRM2 usage, five rows and order revenue.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

class BestSellerSettingValue(
    var CampaignID: String? = null,
    var CampaignName: String? = null,
    @SerializedName("CompanyCode") var companyCode: String? = "samplecompany",
    var DefaultDateRange: String? = "ThisMonth",
    @SerializedName("EndDate") var endDate: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    var IsUsingCRM2: Boolean = true,
    @SerializedName("OrganizationID") var organizationID: String? = null,
    @SerializedName("OrganizationName") var organizationName: String? = null,
    @SerializedName("Quantity") var quantity: Int? = null,
    @SerializedName("QuantityCRM2") var quantityCRM2: Int = EFilterQuantity.FIVE.code,
    @SerializedName("RevenueOf") var revenueOf: Int = EFilterRevenueBy.ORDER.code,
    var SaleProcessID: String? = null
)
