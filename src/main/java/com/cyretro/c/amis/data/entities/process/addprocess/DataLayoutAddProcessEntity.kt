package com.cyretro.c.amis.data.entities.process.addprocess

import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

/**
 * Every property is nullable and defaults to null, so an instance can be built with no arguments
 * and any field may be missing. The generated copy() is shallow, so its ArrayList fields are
 * shared with the original. Fields typed Any? accept any value unchecked.
 */
data class DataLayoutAddProcessEntity(
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var Description: Any? = null,
    var DisplayFieldSetting: ArrayList<DisplayFieldSettingEntity>? = null,
    var EditVersion: String? = null,
    var Icon: Icon? = null,
    var InputConfig: ArrayList<InputConfig>? = null,
    var IsActive: Boolean? = null,
    var IsAllowEditingTitle: Boolean? = null,
    var IsDeleted: Int? = null,
    var IsShowAllInputConfigFromFirstStep: Boolean? = null,
    var IsSystem: Int? = null,
    var ListStep: Any? = null,
    var PeopleChosenRecent: ProcessEmployee? = null,
    var ListStepVersion: ArrayList<StepExecution>? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var PermissionType: Int? = null,
    var ProcessGroupID: String? = null,
    var ProcessStepVersionID: String? = null,
    var ProcessGroupName: String? = null,
    var IsTriggerSendMail: Any? = null,
    var ProcessID: String? = null,
    var ProcessName: String? = null,
    var ProcessVersionID: String? = null,
    var State: Int? = null,
    var Status: Int? = null,
    var TenantID: String? = null,
    var TitleTemplate: String? = null,
    var ProcessExecutionTitle: String? = null,
    var Version: Any? = null,
    var RecentData: ArrayList<InputConfig>? = null,
    var PeopleRelateList: ArrayList<ProcessEmployee>? = null
)
