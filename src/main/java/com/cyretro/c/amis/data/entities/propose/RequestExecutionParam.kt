/*
 * Carries the fields for one approval-step update of a request, as a Gson data class; annotated
 * properties map to PascalCase JSON keys, and the unannotated ones already use PascalCase names,
 * so every key comes out PascalCase.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON stays null, and
 * with Gson's default settings null properties are left out of serialized output.
 */
data class RequestExecutionParam(
    var UpdateType: Int? = null,
    var RequestExecutionID: Int? = null,
    var CurrentRequestApprovalStepExecutionID: Int? = null,
    var ReceiverID: String? = null,
    @SerializedName("ReceiverName") var receiverName: String? = null,
    var ReceiverEmail: String? = null,
    @SerializedName("SenderID") var senderID: String? = null,
    @SerializedName("SenderName") var senderName: String? = null,
    @SerializedName("SenderEmail") var senderEmail: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("CurrentStep") var currentStep: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    var RejectReason: String? = null,
    var NextRequestApprovalStepExecutionID: Int? = null,
    @SerializedName("NextStep") var nextStep: Int? = null
)
