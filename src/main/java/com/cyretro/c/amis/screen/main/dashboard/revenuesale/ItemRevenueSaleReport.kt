/*
 * Maps one row of a revenue-sale report from JSON through Gson, using the SerializedName keys.
 * Every field is nullable and defaults to null, so keys missing from the payload stay null. Style
 * accepts any JSON shape.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale

import com.google.gson.annotations.SerializedName

data class ItemRevenueSaleReport(
    @SerializedName("ItemCode") val itemCode: String? = null,
    @SerializedName("Amount") val amount: Double? = null,
    @SerializedName("LastAmount") val lastAmount: Double? = null,
    @SerializedName("ItemName") val itemName: String? = null,
    @SerializedName("RevenueAmount") val revenueAmount: Double? = null,
    @SerializedName("Style") val style: Any? = null,
    @SerializedName("IsPercentage") val isPercentage: Boolean? = null,
    @SerializedName("TotalAmount") val totalAmount: Double? = null,
    @SerializedName("TotalLastAmount") val totalLastAmount: Double? = null,
)
