/*
 * One chart point: ReportTime gives the x label and AverageIncom the y value.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebytime

data class IncomeByTimeObject (
    var ReportTime: Int? = null,
    var AverageIncom: Double? = null
)
