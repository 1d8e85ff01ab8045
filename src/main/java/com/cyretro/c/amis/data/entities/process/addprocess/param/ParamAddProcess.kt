/*
 * Describes a process execution as one flat data class that Gson maps to and from JSON. Each
 * property binds to the key in its @SerializedName or, where that is absent, to the Kotlin
 * property name itself, so keys such as OldData, WaitingToSign and ListDataSendMailTrigger keep
 * their capitalized spelling. Properties declared var can be reassigned after construction: the
 * current step, action type, input data, title, group, step and version IDs, state and status
 * codes, recent data and newsfeed flag. The creator, date, execution and step-list properties are
 * val and stay fixed once the object is built or parsed.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor, and Gson can
 * use it when parsing; any key missing from the JSON then stays null. Properties typed Any?
 * receive whatever Gson builds from the raw JSON value, such as a map, list, string or Double, so
 * readers must check the runtime type before use. With Gson's default settings, null properties
 * are left out of the serialized JSON.
 */
data class ParamAddProcess(
    @SerializedName("CurrentStep") var currentStep: Int? = null,
    @SerializedName("ActionType") var actionType: Int? = null,
    @SerializedName("Data") var data: ArrayList<InputConfig>? = null,
    var ListPeopleInvolvedChange: ArrayList<ProcessEmployee>? = null,
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null,
    @SerializedName("ProcessGroupID") var processGroupID: String? = null,
    @SerializedName("ListActionData") var listActionData: Any? = null,
    @SerializedName("ProcessGroupName") var processGroupName: String? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("NextStepStatus") var nextStepStatus: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("RunType") var runType: Int? = null,

    @SerializedName("CreatedDate") val createdDate: String? = null,
    @SerializedName("CreatorEmail") val creatorEmail: String? = null,
    @SerializedName("CreatorID") val creatorID: String? = null,
    @SerializedName("CreatorJobPositionID") val creatorJobPositionID: Any? = null,
    @SerializedName("CreatorJobPositionName") val creatorJobPositionName: String? = null,
    @SerializedName("CreatorName") val creatorName: String? = null,
    @SerializedName("CreatorOrgID") val creatorOrgID: String? = null,
    @SerializedName("CreatorOrgName") val creatorOrgName: String? = null,
    val CurrentStepBeforeChange: Int? = null,
    @SerializedName("RecentData") var recentData: ArrayList<InputConfig>? = null,
    @SerializedName("CreatedBy") val createdBy: Any? = null,
    @SerializedName("DeadlineDate") val deadlineDate: String? = null,
    @SerializedName("EditVersion") val editVersion: Any? = null,
    @SerializedName("FinishedDate") val finishedDate: Any? = null,

    @SerializedName("ListStepExecution") val listStepExecution: ArrayList<StepExecution>? = null,
    @SerializedName("ListSuggestExecutor") val listSuggestExecutor: ArrayList<StepSuggestExecutor>? = null,

    @SerializedName("ListStepVersion") val listStepVersion: Any? = null,
    @SerializedName("ModifiedBy") val modifiedBy: Any? = null,
    @SerializedName("ModifiedDate") val modifiedDate: String? = null,
    val OldData: Any? = null,
    val PassWarningCode: Any? = null,
    @SerializedName("ProcessExecutionCode") val processExecutionCode: String? = null,
    @SerializedName("ProcessExecutionID") val processExecutionID: Int? = null,
    @SerializedName("ProcessStepVersionID") val processStepVersionID: String? = null,
    @SerializedName("PublishDate") val publishDate: String? = null,
    @SerializedName("StartDate") val startDate: Any? = null,
    @SerializedName("TenantID") val tenantID: String? = null,
    val WaitingToSign: Boolean? = null,
    val ListDataSendMailTrigger: ArrayList<DataMail>? = null,
    @SerializedName("IgnorePostToNewsfeed") var ignorePostToNewsfeed:Boolean? = null,
)
