package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * No field is nullable or defaulted, so every value must be supplied at construction.
 */
data class ActionData(
    val CurrentProcessStepVersionID: String,
    val CurrentStepStatus: Int,
    val EndProcess: Boolean,
    val NextProcessStepVersionID: String,
    val NextStepExecutor: NextStepExecutor,
    val Note: String
)
