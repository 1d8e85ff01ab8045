package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

/**
 * Every field is nullable and defaults to null, so an instance can be created empty and filled in
 * later.
 */
data class ParamGetNextStep(
    var ActionType: Int? = null,
    var CurrentStep: Int? = null,
    var ProcessExecutionID: Int? = null,
    var ProcessStepVersionID: String? = null,
    var ProcessVersionID: String? = null,
    var InputData: ArrayList<InputConfig>? = null
)
