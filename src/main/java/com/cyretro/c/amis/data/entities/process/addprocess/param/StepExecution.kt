/*
 * Holds one step of a process execution as parsed from JSON, with the step's status, order,
 * executor, organization unit, flags and audit fields.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

/**
 * Each property is nullable and defaults to null, so Kotlin also generates a no-argument
 * constructor; Gson can call it, leaving null any key that is absent from the JSON. Annotated
 * properties read PascalCase keys into camelCase names, while unannotated ones such as ActionTitle
 * or IsRemind match their JSON key only because the field keeps that exact name, so renaming one
 * breaks parsing. Properties typed Any? take whatever Gson builds for the value, for example a
 * Double for a number or a map for an object. Dates stay as raw strings. The generated equals and
 * copy cover every property.
 */
data class StepExecution(
    val ActionNextStep: String? = null,
    val ActionTitle: String? = null,
    val AlternativeType: Int? = null,
    @SerializedName("CreatedBy") val createdBy: String? = null,
    @SerializedName("CreatedDate") val createdDate: String? = null,
    @SerializedName("CurrentStep") val currentStep: Int? = null,
    @SerializedName("CurrentStepStatus") val currentStepStatus: Int? = null,
    val DeadLine: Any? = null,
    @SerializedName("EditVersion") val editVersion: String? = null,
    val ExecutionTime: String? = null,
    @SerializedName("Executor") val executor: Executor? = null,
    @SerializedName("ExecutorID") val executorID: String? = null,
    @SerializedName("ExpiredTime") val expiredTime: Any? = null,
    @SerializedName("IsActive") val isActive: Boolean? = null,
    val IsAllowAlternative: Boolean? = null,
    @SerializedName("IsApproval") val isApproval: Boolean? = null,
    @SerializedName("IsHidden") val isHidden: Boolean? = null,
    @SerializedName("IsParallel") val isParallel: Boolean? = null,
    val IsRemind: Boolean? = null,
    @SerializedName("JobPositionID") val jobPositionID: String? = null,
    @SerializedName("JobPositionName") val jobPositionName: String? = null,
    @SerializedName("ModifiedBy") val modifiedBy: String? = null,
    @SerializedName("ModifiedDate") val modifiedDate: String? = null,
    @SerializedName("NextStepExecutor") val nextStepExecutor: Any? = null,
    @SerializedName("Note") val note: Any? = null,
    val OldData: Any? = null,
    @SerializedName("OrganizationUnitID") val organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") val organizationUnitName: String? = null,
    @SerializedName("ParallelStepGroupID") val parallelStepGroupID: Any? = null,
    @SerializedName("ParentProcessStepID") val parentProcessStepID: Any? = null,
    val PassWarningCode: Any? = null,
    @SerializedName("ProcessExecutionID") val processExecutionID: Int? = null,
    @SerializedName("ProcessStepExecutionID") val processStepExecutionID: Int? = null,
    @SerializedName("ProcessStepExecutionName") val processStepExecutionName: String? = null,
    @SerializedName("ProcessStepExecutionStatus") val processStepExecutionStatus: Int? = null,
    @SerializedName("ProcessStepID") val processStepID: String? = null,
    val RemindDeadline: Any? = null,
    val RemindTime: Any? = null,
    @SerializedName("SelectionGuide") val selectionGuide: Any? = null,
    @SerializedName("SortOrder") val sortOrder: Int? = null,
    @SerializedName("State") val state: Int? = null,
    @SerializedName("TenantID") val tenantID: String? = null,
    val TimeTo: Any? = null
)
