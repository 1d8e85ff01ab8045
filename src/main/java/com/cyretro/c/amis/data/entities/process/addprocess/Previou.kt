package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * Element type of StepInputConfig.Previous; pairs an input code with its ProcessStepID.
 */
data class Previou(
    val InputCode: String,
    val ProcessStepID: String
)
