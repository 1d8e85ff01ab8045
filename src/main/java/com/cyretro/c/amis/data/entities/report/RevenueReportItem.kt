/*
 * Holds one revenue report row read by Gson; annotated fields map to capitalized JSON keys.
 */
package com.cyretro.c.amis.data.entities.report

import com.google.gson.annotations.SerializedName

/**
 * Fields without annotations match JSON keys by their exact Kotlin names.
 */
data class RevenueReportItem(
    @SerializedName("Name") val name: String?,
    @SerializedName("RevenueAmount") val revenueAmount: Double,
    val RevenuePercent: Double,
    @SerializedName("TotalAmount") val totalAmount: Double,
    @SerializedName("Revenue") val revenue: Double,
    val xAxis: String?,
    @SerializedName("Unit") val unit: String?,
    val MonthOrQuater: Int?,
    val IsCRM2: Boolean?
)
