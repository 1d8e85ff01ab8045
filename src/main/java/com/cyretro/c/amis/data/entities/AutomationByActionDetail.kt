/*
 * Pairs ResultActionType integer with RequestApprovalStepSetting, whose JSON key is its property
 * name.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class AutomationByActionDetail (
    @SerializedName("ResultActionType") var resultActionType: Int? = null,
    var RequestApprovalStepSetting: RequestApprovalStepSetting? = null
)
