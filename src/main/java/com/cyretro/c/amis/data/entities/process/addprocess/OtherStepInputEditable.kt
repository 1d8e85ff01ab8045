package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * Holds only an input code; used as the element type of StepInputConfig.OtherStepInputEditable.
 */
data class OtherStepInputEditable(
    val InputCode: String
)
