package com.cyretro.c.amis.data.entities.process.permission

/**
 * Description: model chứa dữ liệu check người thay thế
 */
data class CheckStepAlternativeUserParam(
    /**
     * ProcessExecutionID
     */
    var ProcessExecutionID: Int? = null,
    /**
     * bươc check
     */
    var StepCheck: Int? = null
)
