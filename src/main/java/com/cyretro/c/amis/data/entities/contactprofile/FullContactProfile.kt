package com.cyretro.c.amis.data.entities.contactprofile

import com.cyretro.c.amis.data.entities.PerformanceReview
import com.cyretro.c.amis.data.entities.PlanningPhase

import java.util.ArrayList

/**
 * Each section may be null, which differs from an empty list, so callers must check both. The
 * lists are mutable ArrayLists, so changes made through any reference are seen by every holder.
 */
data class FullContactProfile(
    var EmployeeGeneral: EmployeeGeneral? = null,
    var EmployeeRelationship: ArrayList<EmployeeRelationship>? = null,
    var EmployeeEducation: ArrayList<EmployeeEducation>? = null,
    var EmployeeCertification: ArrayList<EmployeeCertification>? = null,
    var EmployeeExperience: ArrayList<EmployeeExperience>? = null,
    var EmployeePromotion: ArrayList<EmployeePromotion>? = null,
    var EmployeeAccomplishment: ArrayList<EmployeeAccomplishment>? = null,
    var EmployeeSalaryHistory: ArrayList<EmployeeSalaryHistory>? = null,
    var EmployeeIncident: ArrayList<EmployeeIncident>? = null,
    var EmployeePerformanceReview: ArrayList<PerformanceReview>? = null,
    var PlanningPhase: ArrayList<PlanningPhase>? = null
)
