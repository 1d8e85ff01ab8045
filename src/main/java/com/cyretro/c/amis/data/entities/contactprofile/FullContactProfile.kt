/*
 * Gathers the sections of one employee's profile into a single object that Gson fills from one
 * JSON response. The general record is a single object, while each other section is a list of one
 * entry type. Performance reviews and planning phases reuse types from the parent entities
 * package. Any section whose key is missing or null stays null, so callers check before iterating.
 */
package com.cyretro.c.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.PerformanceReview
import com.cyretro.c.amis.data.entities.PlanningPhase

import java.util.ArrayList

/**
 * The sections are declared as java.util.ArrayList rather than Kotlin List, so Gson builds mutable
 * lists.
 */
data class FullContactProfile(
    @SerializedName("EmployeeGeneral") var employeeGeneral: EmployeeGeneral? = null,
    @SerializedName("EmployeeRelationship") var employeeRelationship: ArrayList<EmployeeRelationship>? = null,
    @SerializedName("EmployeeEducation") var employeeEducation: ArrayList<EmployeeEducation>? = null,
    @SerializedName("EmployeeCertification") var employeeCertification: ArrayList<EmployeeCertification>? = null,
    @SerializedName("EmployeeExperience") var employeeExperience: ArrayList<EmployeeExperience>? = null,
    @SerializedName("EmployeePromotion") var employeePromotion: ArrayList<EmployeePromotion>? = null,
    @SerializedName("EmployeeAccomplishment") var employeeAccomplishment: ArrayList<EmployeeAccomplishment>? = null,
    @SerializedName("EmployeeSalaryHistory") var employeeSalaryHistory: ArrayList<EmployeeSalaryHistory>? = null,
    @SerializedName("EmployeeIncident") var employeeIncident: ArrayList<EmployeeIncident>? = null,
    @SerializedName("EmployeePerformanceReview") var employeePerformanceReview: ArrayList<PerformanceReview>? = null,
    @SerializedName("PlanningPhase") var planningPhase: ArrayList<PlanningPhase>? = null
)
