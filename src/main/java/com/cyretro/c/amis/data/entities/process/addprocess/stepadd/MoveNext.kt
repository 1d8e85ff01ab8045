package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

/**
 * Every field defaults to null, so readers must null-check each one before use.
 */
data class MoveNext(
    var Action: Int? = null,
    var InputCode: String? = null,
    var Operator: String? = null,
    var ProcessResultStepID: String? = null,
    var Value: InputValue? = null
)
