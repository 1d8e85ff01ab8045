/*
 * Holds one process step as Gson maps it from and to JSON. Each property starts as null, except
 * isSelect, which starts as false. Properties with @SerializedName use that key. The others use
 * their own capitalized property name as the key, through Gson's default field naming.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

data class NextStepData(
    var AlternativeID: String? = null,
    var AlternativeType: Int? = null,
    @SerializedName("ConditionSetting") var conditionSetting: Any? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    var DeadLine: DeadLine? = null,
    var DeadLineMinutes: Int? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var EmailTemplateID: Any? = null,
    @SerializedName("Executor") var executor: Executor? = null,
    var IsAllowAlternative: Boolean? = null,
    @SerializedName("PeopleChosenRecent") var peopleChosenRecent: ProcessEmployee? = null,
    @SerializedName("IsApproval") var isApproval: Boolean? = null,
    @SerializedName("IsParallel") var isParallel: Boolean? = null,
    var IsRemind: Boolean? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var OldData: Any? = null,
    @SerializedName("ParallelStepGroupID") var parallelStepGroupID: String? = null,
    @SerializedName("ParentProcessStepID") var parentProcessStepID: Any? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("ProcessID") var processID: String? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("ProcessStepName") var processStepName: String? = null,
    @SerializedName("ProcessStepVersionID") var processStepVersionID: String? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    var RemindDeadline: Any? = null,
    @SerializedName("SelectionGuide") var selectionGuide: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("StepApproval") var stepApproval: ArrayList<String>? = null,
    @SerializedName("StepInputConfig") var stepInputConfig: StepInputConfig? = null,
    @SerializedName("StepSuggestExecutor") var stepSuggestExecutor: StepSuggestExecutor? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserGroupID") @Transient
    var userGroupID: String? = null,
    @SerializedName("IsActive") @Transient
    var isActive: Boolean? = null,
    @SerializedName("IsHidden") @Transient
    var isHidden: Boolean? = null,
    @Transient
    var isSelect: Boolean = false,
)
