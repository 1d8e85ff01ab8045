package com.cyretro.c.amis.data.entities.timesheet

import java.util.ArrayList

/**
 * All properties are mutable and default to null, so a step can be created empty and filled in
 * field by field.
 */
data class ProcessApprovalStep(
    var ProcessStepID: Int? = null,
    var SubSystemCode: String? = null,
    var StepName: String? = null,
    var StepOrder: Int? = null,
    var ApproverType: Int? = null,
    var ApproverTypeName: String? = null,
    var ApproverIDs: String? = null,
    var ApproverNames: String? = null,
    var StepDetails: ArrayList<StepDetail>? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var State: Int? = null,


)
