package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

/**
 * Each list may be null independently, so do not treat null as empty.
 */
data class StepInputConfig(
    var Current: ArrayList<InputConfig>? = null,
    var OtherStepInputEditable: ArrayList<InputConfig>? = null,
    var Previous: ArrayList<InputConfig>? = null
)
