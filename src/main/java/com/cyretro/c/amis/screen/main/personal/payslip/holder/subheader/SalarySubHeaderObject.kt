/*
 * Holds a sub-header row's label and a count that is shown only when it is above zero.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.subheader

data class SalarySubHeaderObject(val count: Int, val name: String)
