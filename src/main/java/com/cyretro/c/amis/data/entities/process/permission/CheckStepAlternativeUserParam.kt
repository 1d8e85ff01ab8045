package com.cyretro.c.amis.data.entities.process.permission

import com.google.gson.annotations.SerializedName

/**
 * Description: model chứa dữ liệu check người thay thế
 */
data class CheckStepAlternativeUserParam(
    /**
     * ProcessExecutionID
     */
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    /**
     * bươc check
     */
    var StepCheck: Int? = null
)
