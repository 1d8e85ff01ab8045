/*
 * Holds one approval step of a request execution as a JSON-mapped record: the step's order and
 * executor settings, the approver, sender and rejecting user, the approval status and audit
 * fields. Every property is a nullable var with a default, so Kotlin generates a no-argument
 * constructor and Gson can fill the fields after construction.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Annotated properties read capitalized JSON keys into camelCase names. Under Gson's default
 * naming, unannotated ones use the property name exactly as written as the key. AppovalStatus
 * keeps its default of 0 when its key is absent.
 */
data class RequestApprovalStepExecution(
    var RequestApprovalStepExecutionID: Int? = null,
    var RequestExecutionID: Int? = null,
    @SerializedName("StepName") var stepName: String? = null,
    var RequestExecutionName: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("ExecutorType") var executorType: Int? = null,
    @SerializedName("SelectionGuide") var selectionGuide: String? = null,
    @SerializedName("ApproverID") var approverID: String? = null,
    @SerializedName("ApproverName") var approverName: String? = null,
    var ApproverEmail: String? = null,
    var RejectUserID: String? = null,
    var RejectFullName: String? = null,
    var RejectEmail: String? = null,
    @SerializedName("SenderID") var senderID: String? = null,
    @SerializedName("SenderName") var senderName: String? = null,
    @SerializedName("SenderEmail") var senderEmail: String? = null,
    var RejectReason: String? = null,
    var AppovalStatus: Int? = 0,
    @SerializedName("ExecutorDetail") var executorDetail: String? = null,
    var ExecutorDetailInput: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = null,
    var OldData: String? = null,
    var PassWarningCode: String? = null
)
