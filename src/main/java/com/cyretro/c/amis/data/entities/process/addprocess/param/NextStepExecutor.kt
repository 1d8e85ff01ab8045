package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * Both fields are non-null with no defaults, so each must be supplied.
 */
data class NextStepExecutor(
    val ExecutorDetail: List<ExecutorDetail>,
    val ExecutorType: Int
)
