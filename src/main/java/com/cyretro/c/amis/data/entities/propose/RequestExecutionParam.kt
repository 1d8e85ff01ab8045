package com.cyretro.c.amis.data.entities.propose

/**
 * All fields are nullable and default to null, so an instance can be built with only the fields
 * one update sets.
 */
data class RequestExecutionParam(
    var UpdateType: Int? = null,
    var RequestExecutionID: Int? = null,
    var CurrentRequestApprovalStepExecutionID: Int? = null,
    var ReceiverID: String? = null,
    var ReceiverName: String? = null,
    var ReceiverEmail: String? = null,
    var SenderID: String? = null,
    var SenderName: String? = null,
    var SenderEmail: String? = null,
    var EditVersion: String? = null,
    var CurrentStep: Int? = null,
    var TenantID: String? = null,
    var RejectReason: String? = null,
    var NextRequestApprovalStepExecutionID: Int? = null,
    var NextStep: Int? = null
)
