package com.cyretro.c.amis.data.entities

/**
 * Every field is nullable except ExecutorDetailInput, which defaults to an empty list, so callers
 * can add to it without a null check.
 */
data class RequestCategoryApprovalInput(

        var RequestApprovalStepSettingID: Int? = null,
        var RequestCategoryID: Int? = null,
        var StepName: String? = null,
        var SortOrder: Int? = null,
        var ApprovalType: Any? = null,
        var ExecutorType: Int? = null,
        var TenantID: String? = null,
        var CreatedDate: String? = null,
        var State: Int? = null,
        var ExecutorDetailInput: ArrayList<ExecutorDetailInput> = arrayListOf(),
        var ApproverID: String? = null,
        var ApproverName: String? = null,
        var ApproverEmail: String? = null,
        var SelectionGuide: String? = null
) {
}
