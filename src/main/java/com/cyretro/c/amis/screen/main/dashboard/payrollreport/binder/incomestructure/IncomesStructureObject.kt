/*
 * Holds one income item's names and salary value for the chart.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomestructure

data class IncomesStructureObject(
    var Name: String? = null,
    var Name_EN: String? = null,
    var ValueSalary: Double? = null
)
