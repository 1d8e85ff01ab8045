package com.cyretro.c.amis.data.entities.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.StepInputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ConditionSetting
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor
import kotlin.jvm.Transient

data class StepExecution(
    var AlternativeType: Int? = null,
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var CurrentStepStatus: Int? = null,
    var DeadLine: Any? = null,
    var EditVersion: String? = null,
    var ExecutionTime: String? = null,
    var ProcessStepVersionID: String? = null,
    var ProcessStepName: String? = null,
    var StepInputConfig: StepInputConfig? = null,
    var Executor: Executor? = null,
    var ExecutorID: Any? = null,
    var ExpiredTime: String? = null,
    var IsActive: Boolean? = null,
    var IsAllowAlternative: Boolean? = null,
    var IsApproval: Boolean? = null,
    var IsHidden: Boolean? = null,
    var IsParallel: Boolean? = null,
    var IsRemind: Boolean? = null,
    var JobPositionID: Any? = null,
    var JobPositionName: Any? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var NextStepExecutor: Any? = null,
    var Note: String? = null,
    var OldData: Any? = null,
    var OrganizationUnitID: Any? = null,
    var OrganizationUnitName: Any? = null,
    var ParallelStepGroupID: String? = null,
    var ParentProcessStepID: Any? = null,
    var PassWarningCode: Any? = null,
    var ProcessExecutionID: Int? = null,
    var ProcessStepExecutionID: Int? = null,
    var ProcessStepExecutionName: String? = null,
    var ProcessStepExecutionStatus: Int? = null,
    var ProcessStepID: String? = null,
    var RemindDeadline: Any? = null,
    var RemindTime: Any? = null,
    var SelectionGuide: Any? = null,
    var SortOrder: Int? = null,
    var State: Int? = null,
    var TenantID: String? = null,

    @Transient
    var UserGroupID: String? = null,
    @Transient
    var ConditionSetting: ConditionSetting? = null,
    @Transient
    var IsShow: Boolean = true
)
