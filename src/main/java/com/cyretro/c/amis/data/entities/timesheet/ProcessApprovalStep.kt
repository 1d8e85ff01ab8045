/*
 * Represents one step of an approval process as parsed by Gson, with its order, approver type and
 * nested step details; every property is a nullable var, so a step can be filled in or edited
 * after parsing.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ProcessApprovalStep(
    @SerializedName("ProcessStepID") var processStepID: Int? = null,
    @SerializedName("SubSystemCode") var subSystemCode: String? = null,
    @SerializedName("StepName") var stepName: String? = null,
    @SerializedName("StepOrder") var stepOrder: Int? = null,
    @SerializedName("ApproverType") var approverType: Int? = null,
    var ApproverTypeName: String? = null,
    var ApproverIDs: String? = null,
    var ApproverNames: String? = null,
    @SerializedName("StepDetails") var stepDetails: ArrayList<StepDetail>? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = null,


)
