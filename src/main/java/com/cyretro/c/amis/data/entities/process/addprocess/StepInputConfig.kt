package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * Each list defaults to null rather than empty, so callers must handle null.
 */
data class StepInputConfig(
    var Current: ArrayList<Current>? = null,
    var OtherStepInputEditable: ArrayList<OtherStepInputEditable>? = null,
    var Previous: ArrayList<Previou>? = null
)
