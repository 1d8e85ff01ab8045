/*
 * Holds a header row's data. isExpanded and blockType are vars, so callers can change the same
 * instance in place.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.header

data class SalaryHeaderObject(
    var isExpanded: Boolean,
    val headerName: String,
    var blockType: Int
)
