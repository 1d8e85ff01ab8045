/*
 * Holds one employee record read from JSON through Gson, with each @SerializedName binding a
 * capitalized JSON key to its camel-case property. Every property is nullable and defaults to
 * null, so a key missing from the JSON stays null.
 */
package com.cyretro.c.amis.data.entities.shift

import com.google.gson.annotations.SerializedName

/**
 * The name appears twice, as employeeName from "EmployeeName" and fullName from "FullName", and
 * neither is derived from the other.
 */
data class Employee(
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("FullName") var fullName: String? = null
)
