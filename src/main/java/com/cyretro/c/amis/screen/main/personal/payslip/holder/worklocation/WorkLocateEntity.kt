/*
 * One detail row whose typeValue, 4 by default, selects how value is shown.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.worklocation

data class WorkLocateEntity(
    var tittle: String? = null,
    var value: Any? = null,
    var typeValue: Int? = 4,
)
