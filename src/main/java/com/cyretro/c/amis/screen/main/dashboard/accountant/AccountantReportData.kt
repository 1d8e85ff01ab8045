package com.cyretro.c.amis.screen.main.dashboard.accountant

/**
 * Every amount is nullable and defaults to null, so a value that was never set stays null rather
 * than 0.0; readers must handle null before doing arithmetic.
 */
data class AccountantReportData(
    val AmountCA: Double? = null,
    val AmountBA: Double? = null,
    val TotalAmount: Double? = null,
    val AmountReceipt: Double? = null,
    val AmountPayment: Double? = null,
    val TotalAmountReceiptOnTax: Double? = null,
    val TotalAmountProfit: Double? = null,
    val Receipt: Double? = null,
    val Payment: Double? = null,
    val InventoryInStock: Double? = null,
    val Debt: Double? = null,
    val MoneySavedInBank: Double? = null,
    val CTAmountReceipt: Double? = null,
    val CTAmountPayment: Double? = null,
    val CTTotalAmountReceiptOnTax: Double? = null,
    val CTTotalAmountProfit: Double? = null,
    val CTReceipt: Double? = null,
    val CTPayment: Double? = null
)
