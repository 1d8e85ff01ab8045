package com.cyretro.c.amis.screen.main.dashboard.revenuesale

/**
 * Every field is nullable and defaults to null, so an absent value stays null.
 */
data class ItemRevenueSaleReport(
    val ItemCode: String? = null,
    val Amount: Double? = null,
    val LastAmount: Double? = null,
    val ItemName: String? = null,
    val RevenueAmount: Double? = null,
    val Style: Any? = null,
    val IsPercentage: Boolean? = null,
    val TotalAmount: Double? = null,
    val TotalLastAmount: Double? = null,
)
