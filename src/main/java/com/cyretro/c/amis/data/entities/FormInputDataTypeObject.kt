/*
 * Holds one request form record as Gson maps it to and from JSON, with its category, group,
 * approval inputs, form field configs and executions, approval steps, author details, deadline and
 * state. Properties marked with SerializedName take a lowercase Kotlin name for a capitalised JSON
 * key; the rest use their JSON key as their name. Every property is nullable and mutable, so
 * callers must check for null before use.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson can build
 * the object through it, which leaves the list properties as empty lists when their keys are
 * absent, though an explicit JSON null still sets them to null. Properties typed Any receive
 * whatever Gson builds for the JSON value, such as a map, a list, a string or a number read as
 * Double.
 */
data class FormInputDataTypeObject(
    var RequestCategoryID: Int? = null,
    var RequestExecutionID: Int? = null,
    var RequestOldCategoryID: Int? = null,
    var RequestCategoryName: String?= null,
    @SerializedName("RequestCode") var requestCode: String?= null,
    var RequestGroupID: Int? = null,
    var RequestGroupName: String? = null,
    var RequestCategoryApprovalInput: ArrayList<RequestCategoryApprovalInput>? = arrayListOf(),
    @SerializedName("IsSystem") var isSystem: Boolean? = null,
    var ImplementationRange: String? = null,
    var ImplementationRangeInput: Any? = null,
    var Symbol: String? = null,
    @SerializedName("Description") var description: String? = null,
    var FormInputDataConfigInput: ArrayList<FormInputDataConfigInput>? = arrayListOf(),
    var FormInputDataExecution: ArrayList<FormInputDataExecution>? = arrayListOf(),
    var RequestApprovalStepExecution: ArrayList<RequestApprovalStepExecution>? = arrayListOf(),
    var IsAutomation: Boolean? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    var RequestExecutionName: String? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("AuthorName") var authorName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PublishDate") var publishDate: String? = null,
    @SerializedName("Avatar") var avatar: String? = null,
    var TitleSetting: String? = null,
    var DeadlineType: Int? = null,
    var DeadlineValue: Any? = null,
    @SerializedName("State") var state: Int? = null,
    var RequestStatus: Int? = null,
    var RequestRelatedUser: Any? = null,
    @SerializedName("CurrentStep") var currentStep: Int? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var SendDraft: Int? = null
)
