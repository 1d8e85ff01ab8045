/*
 * Holds the layout of a process as it is read from or written to JSON through Gson annotations,
 * for the add-process flow. One data class carries the process header, its step versions, its
 * input configuration, field display settings, recent data and related people, using entity types
 * from this package and the detailprocess package. Every property is a nullable var that defaults
 * to null, so a payload that omits a key leaves that property null. Callers read or fill these
 * properties after parsing; the class has no methods or logic of its own.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, and Gson can use it so that absent keys keep their null defaults. OldData,
 * PassWarningCode and PermissionType have no SerializedName, so Gson matches them by property name
 * under its default naming policy. The properties typed Any are filled by Gson with generic values
 * such as maps, lists, strings or doubles. Equality, hashCode and copy cover all properties,
 * including the mutable lists.
 */
data class DataLayoutAddProcessEntity(
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("Description") var description: Any? = null,
    @SerializedName("DisplayFieldSetting") var displayFieldSetting: ArrayList<DisplayFieldSettingEntity>? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("Icon") var icon: Icon? = null,
    @SerializedName("InputConfig") var inputConfig: ArrayList<InputConfig>? = null,
    @SerializedName("IsActive") var isActive: Boolean? = null,
    @SerializedName("IsAllowEditingTitle") var isAllowEditingTitle: Boolean? = null,
    @SerializedName("IsDeleted") var isDeleted: Int? = null,
    @SerializedName("IsShowAllInputConfigFromFirstStep") var isShowAllInputConfigFromFirstStep: Boolean? = null,
    @SerializedName("IsSystem") var isSystem: Int? = null,
    @SerializedName("ListStep") var listStep: Any? = null,
    @SerializedName("PeopleChosenRecent") var peopleChosenRecent: ProcessEmployee? = null,
    @SerializedName("ListStepVersion") var listStepVersion: ArrayList<StepExecution>? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var PermissionType: Int? = null,
    @SerializedName("ProcessGroupID") var processGroupID: String? = null,
    @SerializedName("ProcessStepVersionID") var processStepVersionID: String? = null,
    @SerializedName("ProcessGroupName") var processGroupName: String? = null,
    @SerializedName("IsTriggerSendMail") var isTriggerSendMail: Any? = null,
    @SerializedName("ProcessID") var processID: String? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("TitleTemplate") var titleTemplate: String? = null,
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null,
    @SerializedName("Version") var version: Any? = null,
    @SerializedName("RecentData") var recentData: ArrayList<InputConfig>? = null,
    @SerializedName("PeopleRelateList") var peopleRelateList: ArrayList<ProcessEmployee>? = null
)
