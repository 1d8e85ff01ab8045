package com.cyretro.c.amis.data.entities.report

/**
 * Amount fields are required and non-null; text and period fields may be null.
 */
data class RevenueReportItem(
    val Name: String?,
    val RevenueAmount: Double,
    val RevenuePercent: Double,
    val TotalAmount: Double,
    val Revenue: Double,
    val xAxis: String?,
    val Unit: String?,
    val MonthOrQuater: Int?,
    val IsCRM2: Boolean?
)
