/*
 * Gson-mapped salary band: FromSalary and ToSalary bounds with a TotalEmployee count, all nullable
 * and defaulting to null.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.analysissalary

import com.google.gson.annotations.SerializedName

data class AnalysisSalaryObject(
    @SerializedName("FromSalary") var fromSalary: Double? = null,
    @SerializedName("ToSalary") var toSalary: Double? = null,
    @SerializedName("TotalEmployee") var totalEmployee: Int? = null
)
