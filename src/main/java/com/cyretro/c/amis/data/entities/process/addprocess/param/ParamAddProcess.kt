package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * Every property is nullable and defaults to null, so a caller can build this with only the fields
 * it needs. Only the var properties can change after construction; a val one changes only through
 * copy(). Because equals and hashCode cover every property, setting a var also changes the hash,
 * so don't modify an instance while it sits in a set or as a map key.
 */
data class ParamAddProcess(
    var CurrentStep: Int? = null,
    var ActionType: Int? = null,
    var Data: ArrayList<InputConfig>? = null,
    var ListPeopleInvolvedChange: ArrayList<ProcessEmployee>? = null,
    var ProcessExecutionTitle: String? = null,
    var ProcessGroupID: String? = null,
    var ListActionData: Any? = null,
    var ProcessGroupName: String? = null,
    var ProcessName: String? = null,
    var ProcessStepID: String? = null,
    var ProcessVersionID: String? = null,
    var State: Int? = null,
    var NextStepStatus: Int? = null,
    var Status: Int? = null,
    var RunType: Int? = null,

    val CreatedDate: String? = null,
    val CreatorEmail: String? = null,
    val CreatorID: String? = null,
    val CreatorJobPositionID: Any? = null,
    val CreatorJobPositionName: String? = null,
    val CreatorName: String? = null,
    val CreatorOrgID: String? = null,
    val CreatorOrgName: String? = null,
    val CurrentStepBeforeChange: Int? = null,
    var RecentData: ArrayList<InputConfig>? = null,
    val CreatedBy: Any? = null,
    val DeadlineDate: String? = null,
    val EditVersion: Any? = null,
    val FinishedDate: Any? = null,

    val ListStepExecution: ArrayList<StepExecution>? = null,
    val ListSuggestExecutor: ArrayList<StepSuggestExecutor>? = null,

    val ListStepVersion: Any? = null,
    val ModifiedBy: Any? = null,
    val ModifiedDate: String? = null,
    val OldData: Any? = null,
    val PassWarningCode: Any? = null,
    val ProcessExecutionCode: String? = null,
    val ProcessExecutionID: Int? = null,
    val ProcessStepVersionID: String? = null,
    val PublishDate: String? = null,
    val StartDate: Any? = null,
    val TenantID: String? = null,
    val WaitingToSign: Boolean? = null,
    val ListDataSendMailTrigger: ArrayList<DataMail>? = null,
    var IgnorePostToNewsfeed:Boolean? = null,
)
