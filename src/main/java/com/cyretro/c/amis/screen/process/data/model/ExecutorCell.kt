package com.cyretro.c.amis.screen.process.data.model

/**
 * Unlike the other models, both properties must be supplied and can be reassigned later.
 */
data class ExecutorCell(
    var Executor: Executor,
    var ExpiredTime: ExpiredTime
)
