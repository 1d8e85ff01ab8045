/*
 * Holds one payslip row: label, raw value, format code and optional sub text.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.child

data class SalaryChildObject(
    val name : CharSequence, val value : Any,val valueType : Int?, val subText : String? = null, var salaryCompositionID : Int?= null,
    var canClickDetail : Boolean = true)
