package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * Note defaults to an empty string; every other field defaults to null.
 */
data class ListActionData(
    var CurrentProcessStepVersionID: String? = null,
    var CurrentStepStatus: Int? = null,
    var EndProcess: Boolean? = null,
    var NextProcessStepVersionID: String? = null,
    var NextStepExecutor: Any? = null,
    var Note: String? = ""
)
