/*
 * Holds one advance-payment line of a mission allowance as a record that Gson maps to and from
 * JSON. Every property is nullable and defaults to null, so keys missing from the JSON stay null.
 */
package com.cyretro.c.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

data class PaymentAdvanceEntity(
    @SerializedName("PaymentID") var paymentID: Int? = null,
    @SerializedName("PaymentName") var paymentName: String? = null,
    @SerializedName("Unit") var unit: String? = null,
    @SerializedName("Amount") var amount: Int? = null,
    @SerializedName("Price") var price: Long? = null,
    @SerializedName("Note") var note: String? = null,
    @SerializedName("TotalPrice") var totalPrice: Long? = null,
    @SerializedName("State") var state: Int? = null,
    var MissionAllowanceAdvancePaymentID: Int? = null,
    @SerializedName("MissionAllowanceID") var missionAllowanceID: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
