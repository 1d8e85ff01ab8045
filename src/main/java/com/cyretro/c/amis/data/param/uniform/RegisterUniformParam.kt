/*
 * Request fields for registering an employee's uniform: ids for the uniform-employee record,
 * uniform and employee, the distribution and period names, and a Data string.
 */
package com.cyretro.c.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

data class RegisterUniformParam(
    @SerializedName("UniformEmployeeID") var uniformEmployeeID: Int? = null,
    @SerializedName("UniformID") var uniformID: Int? = null,
    @SerializedName("DistributionUniformName") var distributionUniformName: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("Data") var data: String? = null,
    @SerializedName("UniformPeriodName") var uniformPeriodName: String? = null
)
