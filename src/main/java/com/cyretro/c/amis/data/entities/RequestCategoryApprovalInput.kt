/*
 * Holds one approval step of a request category for Gson to map to and from JSON. Annotated
 * properties use the quoted key, and unannotated ones use their own capitalised name as the key.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an empty instance can be built, and the executor list starts
 * empty rather than null.
 */
data class RequestCategoryApprovalInput(

        var RequestApprovalStepSettingID: Int? = null,
        var RequestCategoryID: Int? = null,
        @SerializedName("StepName") var stepName: String? = null,
        @SerializedName("SortOrder") var sortOrder: Int? = null,
        var ApprovalType: Any? = null,
        @SerializedName("ExecutorType") var executorType: Int? = null,
        @SerializedName("TenantID") var tenantID: String? = null,
        @SerializedName("CreatedDate") var createdDate: String? = null,
        @SerializedName("State") var state: Int? = null,
        var ExecutorDetailInput: ArrayList<ExecutorDetailInput> = arrayListOf(),
        @SerializedName("ApproverID") var approverID: String? = null,
        @SerializedName("ApproverName") var approverName: String? = null,
        var ApproverEmail: String? = null,
        @SerializedName("SelectionGuide") var selectionGuide: String? = null
) {
}
