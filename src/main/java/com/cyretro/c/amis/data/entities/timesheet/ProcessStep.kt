package com.cyretro.c.amis.data.entities.timesheet

/**
 * Every field is nullable and defaults to null, so an empty step can be built and readers must
 * null-check each value.
 */
data class ProcessStep(
    var ProcessEmployeeID: Int? = null,
    var SubSystemCode: String? = null,
    var ApplicationID: Int? = null,
    var StepOrder: Int? = null,
    var StepName: String? = null,
    var Status: Int? = null,
    var ApproverID: Int? = null,
    var ApproverName: String? = null,
    var IsEnd: Boolean? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var State: Int? = null,
    var tempStepOrder: Boolean? = null
)
