/*
 * Holds one ordered step of a process, with its approver, status, end flag and tenant and audit
 * fields, mapped to and from JSON through Gson.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var that defaults to null, so keys missing from the JSON stay null.
 * ProcessEmployeeID, ApplicationID and tempStepOrder have no SerializedName, so Gson uses their
 * Kotlin names as the JSON keys.
 */
data class ProcessStep(
    var ProcessEmployeeID: Int? = null,
    @SerializedName("SubSystemCode") var subSystemCode: String? = null,
    var ApplicationID: Int? = null,
    @SerializedName("StepOrder") var stepOrder: Int? = null,
    @SerializedName("StepName") var stepName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("ApproverID") var approverID: Int? = null,
    @SerializedName("ApproverName") var approverName: String? = null,
    @SerializedName("IsEnd") var isEnd: Boolean? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = null,
    var tempStepOrder: Boolean? = null
)
