package com.cyretro.c.amis.data.entities.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

/**
 * Every property is a nullable var defaulting to null, so an instance can be built with no
 * arguments and any field may be absent. Fields typed Any? have no fixed shape, so check the
 * runtime type before use. Data and ListStepExecution may be null rather than empty.
 */
data class ProcessExecution(
    var ActionType: Int? = null,
    var CreatedBy: Any? = null,
    var CreatedDate: String? = null,
    var CreatorEmail: String? = null,
    var ConnectResultInfo: ConnectResultInfo? = null,
    var CreatorID: String? = null,
    var CreatorJobPositionID: Any? = null,
    var CreatorJobPositionName: String? = null,
    var CreatorName: String? = null,
    var CreatorOrgID: String? = null,
    var CreatorOrgName: String? = null,
    var CurrentStepBeforeChange: Int? = null,
    var Data: ArrayList<InputConfig>? = null,
    var DeadlineDate: String? = null,
    var EditVersion: Any? = null,
    var FinishedDate: Any? = null,
    var ListActionData: Any? = null,
    var ListPeopleInvolved: Any? = null,
    var ListPeopleInvolvedChange: Any? = null,
    var ListStepExecution: ArrayList<StepExecution>? = null,
    var ListStepVersion: Any? = null,
    var ModifiedBy: Any? = null,
    var ModifiedDate: String? = null,
    var NextStepStatus: Any? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var ProcessExecutionCode: String? = null,
    var ProcessExecutionID: Int? = null,
    var ProcessExecutionTitle: String? = null,
    var ProcessGroupID: String? = null,
    var ProcessGroupName: String? = null,
    var ProcessName: String? = null,
    var ProcessVersionID: String? = null,
    var PublishDate: String? = null,
    var StartDate: Any? = null,
    var State: Int? = null,
    var Status: Int? = null,
    var RunType: Int? = null,
    var TenantID: String? = null
)
