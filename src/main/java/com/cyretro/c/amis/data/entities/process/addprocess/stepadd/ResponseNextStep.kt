package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

/**
 * Both fields may be null, and a null NextStepData is distinct from an empty list.
 */
data class ResponseNextStep(
    var NextStepData: ArrayList<NextStepData>? = null,
    var NextStepStatus: Int? = null
)
