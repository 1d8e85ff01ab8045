package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * IsEdit and IsView are Any?, so readers must check their runtime type.
 */
data class ListStep(
    var IsEdit: Any? = null,
    var IsView: Any? = null,
    var StepID: String? = null
)
