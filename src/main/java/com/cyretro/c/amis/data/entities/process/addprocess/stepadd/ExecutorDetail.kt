package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

/**
 * Executor.ExecutorDetail holds ProcessEmployee items, not instances of this class.
 */
data class ExecutorDetail(
    var JobTitleID: String? = null,
    var JobTitleName: String? = null
)
