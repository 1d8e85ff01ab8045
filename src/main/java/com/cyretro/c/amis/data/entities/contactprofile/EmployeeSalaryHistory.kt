/*
 * Holds one salary history row read by Gson from the annotated JSON keys.
 */
package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * The effective date stays a raw String, and salaryBasic is the only numeric field; it is null
 * when absent.
 */
data class EmployeeSalaryHistory(
    @SerializedName("EffectiveDate") var effectiveDate: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("SalaryBasic") var salaryBasic: Double? = null
)
