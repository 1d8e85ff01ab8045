/*
 * Gson-mapped salary and employee IDs, plus an UpdateReadAll flag that defaults to true.
 */
package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

data class CUSTOMPARAM(
    @SerializedName("SalaryID") var salaryID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    var UpdateReadAll: Boolean = true
)
