/*
 * Holds the amounts of an accountant dashboard report as Gson reads them from JSON, with each one
 * a nullable Double that defaults to null.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant

import com.google.gson.annotations.SerializedName

data class AccountantReportData(
    @SerializedName("AmountCA") val amountCA: Double? = null,
    @SerializedName("AmountBA") val amountBA: Double? = null,
    @SerializedName("TotalAmount") val totalAmount: Double? = null,
    @SerializedName("AmountReceipt") val amountReceipt: Double? = null,
    @SerializedName("AmountPayment") val amountPayment: Double? = null,
    @SerializedName("TotalAmountReceiptOnTax") val totalAmountReceiptOnTax: Double? = null,
    @SerializedName("TotalAmountProfit") val totalAmountProfit: Double? = null,
    @SerializedName("Receipt") val receipt: Double? = null,
    @SerializedName("Payment") val payment: Double? = null,
    val InventoryInStock: Double? = null,
    val Debt: Double? = null,
    @SerializedName("MoneySavedInBank") val moneySavedInBank: Double? = null,
    val CTAmountReceipt: Double? = null,
    val CTAmountPayment: Double? = null,
    val CTTotalAmountReceiptOnTax: Double? = null,
    val CTTotalAmountProfit: Double? = null,
    val CTReceipt: Double? = null,
    val CTPayment: Double? = null
)
