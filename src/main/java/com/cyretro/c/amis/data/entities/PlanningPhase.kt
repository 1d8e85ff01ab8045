/*
 * Holds one planning-phase record as read from or written to JSON with Gson, keeping employee,
 * organization unit, job position, planning phase, status, type and stop-reason data as flat
 * nullable properties. Dates and the period stay raw strings, so any parsing or formatting happens
 * elsewhere.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class PlanningPhase(
        @SerializedName("AttachmentID") var attachmentID: Any? = null,
        @SerializedName("AttachmentName") var attachmentName: String? = null,
        @SerializedName("Comment") var comment: String? = null,
        @SerializedName("DataCustom") var dataCustom: String? = null,
        @SerializedName("EmployeeCode") var employeeCode: String? = null,
        @SerializedName("EmployeeID") var employeeID: Int? = null,
        var EmployeeJobPositionID: Int? = null,
        @SerializedName("EmployeeJobPositionName") var employeeJobPositionName: String? = null,
        var EmployeeOrganizationUnitID: Int? = null,
        @SerializedName("EmployeeOrganizationUnitName") var employeeOrganizationUnitName: String? = null,
        var EmployeePlanningPhaseID: Int? = null,
        @SerializedName("FromDate") var fromDate: String? = null,
        @SerializedName("FullName") var fullName: String? = null,
        var JobPositionPhaseID: Int? = null,
        @SerializedName("JobPositionPhaseName") var jobPositionPhaseName: String? = null,
        @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
        @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
        @SerializedName("Period") var period: String? = null,
        var PlanOrganizationUnitID: Int? = null,
        @SerializedName("PlanOrganizationUnitName") var planOrganizationUnitName: String? = null,
        var PlanningPhaseID: Int? = null,
        @SerializedName("PlanningPhaseName") var planningPhaseName: String? = null,
        @SerializedName("PlanningStatusID") var planningStatusID: Int? = null,
        @SerializedName("PlanningStatusName") var planningStatusName: String? = null,
        var PlanningTypeID: Int? = null,
        @SerializedName("PlanningTypeName") var planningTypeName: String? = null,
        var ReasonStopPlan: String? = null,
        @SerializedName("TenantID") var tenantID: String? = null,
        @SerializedName("ToDate") var toDate: String? = null,
        @SerializedName("WorkingDate") var workingDate: String? = null,
        @SerializedName("ReasonStopPlanName") var reasonStopPlanName : String? = null,
        var ReasonStopPlanID : Int? = null
)
