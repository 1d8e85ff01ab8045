/*
 * Holds one process execution as Gson reads it from, or writes it to, a JSON object. Each
 * annotated property is bound to a PascalCase key, and nested objects and arrays become
 * ConnectResultInfo, InputConfig and StepExecution values. Every property is a nullable var
 * defaulting to null, so a key missing from the payload leaves null rather than failing, and
 * callers can change fields after parsing.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson can use to create the instance. The five unannotated properties such as OldData use
 * their own names as JSON keys under Gson's default naming. Properties typed Any? receive Gson's
 * generic values: maps for objects, lists for arrays, Double for numbers. Equality, hashCode and
 * copy cover all the properties.
 */
data class ProcessExecution(
    @SerializedName("ActionType") var actionType: Int? = null,
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatorEmail") var creatorEmail: String? = null,
    @SerializedName("ConnectResultInfo") var connectResultInfo: ConnectResultInfo? = null,
    @SerializedName("CreatorID") var creatorID: String? = null,
    @SerializedName("CreatorJobPositionID") var creatorJobPositionID: Any? = null,
    @SerializedName("CreatorJobPositionName") var creatorJobPositionName: String? = null,
    @SerializedName("CreatorName") var creatorName: String? = null,
    @SerializedName("CreatorOrgID") var creatorOrgID: String? = null,
    @SerializedName("CreatorOrgName") var creatorOrgName: String? = null,
    var CurrentStepBeforeChange: Int? = null,
    @SerializedName("Data") var data: ArrayList<InputConfig>? = null,
    @SerializedName("DeadlineDate") var deadlineDate: String? = null,
    @SerializedName("EditVersion") var editVersion: Any? = null,
    @SerializedName("FinishedDate") var finishedDate: Any? = null,
    @SerializedName("ListActionData") var listActionData: Any? = null,
    var ListPeopleInvolved: Any? = null,
    var ListPeopleInvolvedChange: Any? = null,
    @SerializedName("ListStepExecution") var listStepExecution: ArrayList<StepExecution>? = null,
    @SerializedName("ListStepVersion") var listStepVersion: Any? = null,
    @SerializedName("ModifiedBy") var modifiedBy: Any? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("NextStepStatus") var nextStepStatus: Any? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("ProcessExecutionCode") var processExecutionCode: String? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null,
    @SerializedName("ProcessGroupID") var processGroupID: String? = null,
    @SerializedName("ProcessGroupName") var processGroupName: String? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    @SerializedName("PublishDate") var publishDate: String? = null,
    @SerializedName("StartDate") var startDate: Any? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("RunType") var runType: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
