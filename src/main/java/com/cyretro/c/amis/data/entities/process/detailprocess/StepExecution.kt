/*
 * Holds one step's execution record as Gson reads and writes it, with step identity, executor,
 * timing, status and flags. Every property is nullable or has a default. Properties with
 * @SerializedName map PascalCase JSON keys to camelCase names. The properties without one keep
 * PascalCase names, so Gson uses those names as the keys. Nested executor, input-config and
 * condition objects come from their own entity classes.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.StepInputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ConditionSetting
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import kotlin.jvm.Transient

data class StepExecution(
    var AlternativeType: Int? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CurrentStepStatus") var currentStepStatus: Int? = null,
    var DeadLine: Any? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var ExecutionTime: String? = null,
    @SerializedName("ProcessStepVersionID") var processStepVersionID: String? = null,
    @SerializedName("ProcessStepName") var processStepName: String? = null,
    @SerializedName("StepInputConfig") var stepInputConfig: StepInputConfig? = null,
    @SerializedName("Executor") var executor: Executor? = null,
    @SerializedName("ExecutorID") var executorID: Any? = null,
    @SerializedName("ExpiredTime") var expiredTime: String? = null,
    @SerializedName("IsActive") var isActive: Boolean? = null,
    var IsAllowAlternative: Boolean? = null,
    @SerializedName("IsApproval") var isApproval: Boolean? = null,
    @SerializedName("IsHidden") var isHidden: Boolean? = null,
    @SerializedName("IsParallel") var isParallel: Boolean? = null,
    var IsRemind: Boolean? = null,
    @SerializedName("JobPositionID") var jobPositionID: Any? = null,
    @SerializedName("JobPositionName") var jobPositionName: Any? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("NextStepExecutor") var nextStepExecutor: Any? = null,
    @SerializedName("Note") var note: String? = null,
    var OldData: Any? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Any? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: Any? = null,
    @SerializedName("ParallelStepGroupID") var parallelStepGroupID: String? = null,
    @SerializedName("ParentProcessStepID") var parentProcessStepID: Any? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("ProcessStepExecutionID") var processStepExecutionID: Int? = null,
    @SerializedName("ProcessStepExecutionName") var processStepExecutionName: String? = null,
    @SerializedName("ProcessStepExecutionStatus") var processStepExecutionStatus: Int? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    var RemindDeadline: Any? = null,
    var RemindTime: Any? = null,
    @SerializedName("SelectionGuide") var selectionGuide: Any? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,

    @SerializedName("UserGroupID") @Transient
    var userGroupID: String? = null,
    @SerializedName("ConditionSetting") @Transient
    var conditionSetting: ConditionSetting? = null,
    @SerializedName("IsShow") @Transient
    var isShow: Boolean = true
)
