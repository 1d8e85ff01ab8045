package com.cyretro.c.amis.data.entities

import java.util.ArrayList

/**
 * Every property is nullable with a default, so an instance can be built with no arguments. Each
 * list starts as its own new empty list but may still be set to null. copy() shares these lists
 * and any Any? values, so changing one in a copy changes the original.
 */
data class FormInputDataTypeObject(
    var RequestCategoryID: Int? = null,
    var RequestExecutionID: Int? = null,
    var RequestOldCategoryID: Int? = null,
    var RequestCategoryName: String?= null,
    var RequestCode: String?= null,
    var RequestGroupID: Int? = null,
    var RequestGroupName: String? = null,
    var RequestCategoryApprovalInput: ArrayList<RequestCategoryApprovalInput>? = arrayListOf(),
    var IsSystem: Boolean? = null,
    var ImplementationRange: String? = null,
    var ImplementationRangeInput: Any? = null,
    var Symbol: String? = null,
    var Description: String? = null,
    var FormInputDataConfigInput: ArrayList<FormInputDataConfigInput>? = arrayListOf(),
    var FormInputDataExecution: ArrayList<FormInputDataExecution>? = arrayListOf(),
    var RequestApprovalStepExecution: ArrayList<RequestApprovalStepExecution>? = arrayListOf(),
    var IsAutomation: Boolean? = null,
    var Status: Int? = null,
    var TenantID: String? = null,
    var RequestExecutionName: String? = null,
    var AuthorID: String? = null,
    var AuthorName: String? = null,
    var JobPositionName: String? = null,
    var OrganizationUnitName: String? = null,
    var PublishDate: String? = null,
    var Avatar: String? = null,
    var TitleSetting: String? = null,
    var DeadlineType: Int? = null,
    var DeadlineValue: Any? = null,
    var State: Int? = null,
    var RequestStatus: Int? = null,
    var RequestRelatedUser: Any? = null,
    var CurrentStep: Int? = null,
    var EditVersion: String? = null,
    var SendDraft: Int? = null
)
