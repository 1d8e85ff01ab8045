package com.cyretro.c.amis.data.entities.recommededwork

/**
 * All fields default to null, so a no-argument instance is valid and readers must null-check each
 * one.
 */
data class PaymentAdvanceEntity(
    var PaymentID: Int? = null,
    var PaymentName: String? = null,
    var Unit: String? = null,
    var Amount: Int? = null,
    var Price: Long? = null,
    var Note: String? = null,
    var TotalPrice: Long? = null,
    var State: Int? = null,
    var MissionAllowanceAdvancePaymentID: Int? = null,
    var MissionAllowanceID: Int? = null,
    var TenantID: String? = null
)
