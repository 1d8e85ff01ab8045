package com.cyretro.c.amis.data.entities

/**
 * ExecutorDetailInput defaults to an empty list but stays nullable, so it still needs a null
 * check.
 */
data class RequestApprovalStepSetting(
	var RequestApprovalStepSettingID: Int? = null,
	var RequestCategoryID: Int? = null,
	var StepName: String? = null,
	var SortOrder: Int? = null,
	var ApprovalType: Int? = null,
	var ExecutorType: Int? = null,
	var ExecutorDetailInput: ArrayList<ExecutorDetailInput>? = arrayListOf()
)
