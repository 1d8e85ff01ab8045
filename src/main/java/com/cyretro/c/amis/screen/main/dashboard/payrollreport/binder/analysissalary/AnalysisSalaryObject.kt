package com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.analysissalary

/**
 * All fields default to null, so an instance can be built with no arguments; readers must handle
 * missing values.
 */
data class AnalysisSalaryObject(
    var FromSalary: Double? = null,
    var ToSalary: Double? = null,
    var TotalEmployee: Int? = null
)
