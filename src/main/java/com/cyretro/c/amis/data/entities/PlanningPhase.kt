package com.cyretro.c.amis.data.entities

/**
 * Every property is nullable and defaults to null, so an instance can be built with no arguments
 * and any field may be absent. Dates stay as unparsed strings. Equality and hashCode cover every
 * field, and because all are var, changing one changes the hash.
 */
data class PlanningPhase(
        var AttachmentID: Any? = null,
        var AttachmentName: String? = null,
        var Comment: String? = null,
        var DataCustom: String? = null,
        var EmployeeCode: String? = null,
        var EmployeeID: Int? = null,
        var EmployeeJobPositionID: Int? = null,
        var EmployeeJobPositionName: String? = null,
        var EmployeeOrganizationUnitID: Int? = null,
        var EmployeeOrganizationUnitName: String? = null,
        var EmployeePlanningPhaseID: Int? = null,
        var FromDate: String? = null,
        var FullName: String? = null,
        var JobPositionPhaseID: Int? = null,
        var JobPositionPhaseName: String? = null,
        var OrganizationUnitID: Int? = null,
        var OrganizationUnitName: String? = null,
        var Period: String? = null,
        var PlanOrganizationUnitID: Int? = null,
        var PlanOrganizationUnitName: String? = null,
        var PlanningPhaseID: Int? = null,
        var PlanningPhaseName: String? = null,
        var PlanningStatusID: Int? = null,
        var PlanningStatusName: String? = null,
        var PlanningTypeID: Int? = null,
        var PlanningTypeName: String? = null,
        var ReasonStopPlan: String? = null,
        var TenantID: String? = null,
        var ToDate: String? = null,
        var WorkingDate: String? = null,
        var ReasonStopPlanName : String? = null,
        var ReasonStopPlanID : Int? = null
)
