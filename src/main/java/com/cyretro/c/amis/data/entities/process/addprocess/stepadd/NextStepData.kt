package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

/**
 * Every field is nullable and defaults to null, except isSelect, which defaults to false. The last
 * four fields get the JVM transient modifier, so serializers that honour it skip them. They still
 * count in the generated equals and hashCode, so toggling isSelect changes equality.
 */
data class NextStepData(
    var AlternativeID: String? = null,
    var AlternativeType: Int? = null,
    var ConditionSetting: Any? = null,
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var DeadLine: DeadLine? = null,
    var DeadLineMinutes: Int? = null,
    var EditVersion: String? = null,
    var EmailTemplateID: Any? = null,
    var Executor: Executor? = null,
    var IsAllowAlternative: Boolean? = null,
    var PeopleChosenRecent: ProcessEmployee? = null,
    var IsApproval: Boolean? = null,
    var IsParallel: Boolean? = null,
    var IsRemind: Boolean? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OldData: Any? = null,
    var ParallelStepGroupID: String? = null,
    var ParentProcessStepID: Any? = null,
    var PassWarningCode: Any? = null,
    var ProcessID: String? = null,
    var ProcessStepID: String? = null,
    var ProcessStepName: String? = null,
    var ProcessStepVersionID: String? = null,
    var ProcessVersionID: String? = null,
    var RemindDeadline: Any? = null,
    var SelectionGuide: String? = null,
    var SortOrder: Int? = null,
    var State: Int? = null,
    var StepApproval: ArrayList<String>? = null,
    var StepInputConfig: StepInputConfig? = null,
    var StepSuggestExecutor: StepSuggestExecutor? = null,
    var TenantID: String? = null,
    @Transient
    var UserGroupID: String? = null,
    @Transient
    var IsActive: Boolean? = null,
    @Transient
    var IsHidden: Boolean? = null,
    @Transient
    var isSelect: Boolean = false,
)
