/*
 * One unit's chart row: its name or short name for the label and its average salary for the bar.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebyunit

data class IncomeByUnitObject (
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var AverageSalary: Double? = null,
    var ShortCutName: String? = null
)
