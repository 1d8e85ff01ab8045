/*
 * Holds one payslip amount row: an optional payment and its label.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.actualAmount

data class ChildActualAmount(
    var PaymentMoney: Double? = null,
    var text: String = ""
)
