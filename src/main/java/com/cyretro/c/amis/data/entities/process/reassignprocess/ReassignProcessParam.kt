package com.cyretro.c.amis.data.entities.process.reassignprocess

import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor

/**
 * Every field defaults to null, so callers set only the fields they need.
 */
data class ReassignProcessParam (
    var Note: String? = null,
    var ProcessExecutionID: Int? = null,
    var StepExecutionID: Int? = null,
    var Executor: Executor? = null
)
