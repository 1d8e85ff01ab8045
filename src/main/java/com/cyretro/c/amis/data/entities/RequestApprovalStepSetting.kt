/*
 * Describes one approval step for a request category as Gson maps it from JSON, with nullable
 * fields and an ExecutorDetailInput list defaulting to empty.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class RequestApprovalStepSetting(
	var RequestApprovalStepSettingID: Int? = null,
	var RequestCategoryID: Int? = null,
	@SerializedName("StepName") var stepName: String? = null,
	@SerializedName("SortOrder") var sortOrder: Int? = null,
	var ApprovalType: Int? = null,
	@SerializedName("ExecutorType") var executorType: Int? = null,
	var ExecutorDetailInput: ArrayList<ExecutorDetailInput>? = arrayListOf()
)
