package com.cyretro.c.amis.data.entities

/**
 * Every property is a nullable var with a default, so it can be built with no arguments and filled
 * field by field. Only AppovalStatus starts at 0 instead of null, and ExecutorDetailInput accepts
 * any type.
 */
data class RequestApprovalStepExecution(
    var RequestApprovalStepExecutionID: Int? = null,
    var RequestExecutionID: Int? = null,
    var StepName: String? = null,
    var RequestExecutionName: String? = null,
    var SortOrder: Int? = null,
    var ExecutorType: Int? = null,
    var SelectionGuide: String? = null,
    var ApproverID: String? = null,
    var ApproverName: String? = null,
    var ApproverEmail: String? = null,
    var RejectUserID: String? = null,
    var RejectFullName: String? = null,
    var RejectEmail: String? = null,
    var SenderID: String? = null,
    var SenderName: String? = null,
    var SenderEmail: String? = null,
    var RejectReason: String? = null,
    var AppovalStatus: Int? = 0,
    var ExecutorDetail: String? = null,
    var ExecutorDetailInput: Any? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var State: Int? = null,
    var OldData: String? = null,
    var PassWarningCode: String? = null
)
