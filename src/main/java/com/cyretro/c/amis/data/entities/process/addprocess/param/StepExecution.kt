package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * Every property is nullable and defaults to null, so StepExecution() with no arguments is valid
 * and readers must null-check each field. Properties typed Any? carry no type, so callers must
 * cast them before use. As a data class, equality compares every property, and copy() can change a
 * single field.
 */
data class StepExecution(
    val ActionNextStep: String? = null,
    val ActionTitle: String? = null,
    val AlternativeType: Int? = null,
    val CreatedBy: String? = null,
    val CreatedDate: String? = null,
    val CurrentStep: Int? = null,
    val CurrentStepStatus: Int? = null,
    val DeadLine: Any? = null,
    val EditVersion: String? = null,
    val ExecutionTime: String? = null,
    val Executor: Executor? = null,
    val ExecutorID: String? = null,
    val ExpiredTime: Any? = null,
    val IsActive: Boolean? = null,
    val IsAllowAlternative: Boolean? = null,
    val IsApproval: Boolean? = null,
    val IsHidden: Boolean? = null,
    val IsParallel: Boolean? = null,
    val IsRemind: Boolean? = null,
    val JobPositionID: String? = null,
    val JobPositionName: String? = null,
    val ModifiedBy: String? = null,
    val ModifiedDate: String? = null,
    val NextStepExecutor: Any? = null,
    val Note: Any? = null,
    val OldData: Any? = null,
    val OrganizationUnitID: String? = null,
    val OrganizationUnitName: String? = null,
    val ParallelStepGroupID: Any? = null,
    val ParentProcessStepID: Any? = null,
    val PassWarningCode: Any? = null,
    val ProcessExecutionID: Int? = null,
    val ProcessStepExecutionID: Int? = null,
    val ProcessStepExecutionName: String? = null,
    val ProcessStepExecutionStatus: Int? = null,
    val ProcessStepID: String? = null,
    val RemindDeadline: Any? = null,
    val RemindTime: Any? = null,
    val SelectionGuide: Any? = null,
    val SortOrder: Int? = null,
    val State: Int? = null,
    val TenantID: String? = null,
    val TimeTo: Any? = null
)
