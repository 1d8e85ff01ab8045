package com.cyretro.c.amis.data.entities

/**
 * Both fields default to null, so either may be absent independently.
 */
data class AutomationByActionDetail (
    var ResultActionType: Int? = null,
    var RequestApprovalStepSetting: RequestApprovalStepSetting? = null
)
