package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * IsAllowSuggestExecutor is typed Any?, so readers must check its runtime type before use.
 */
data class Executor(
        var ExecutorDetail: ArrayList<ProcessEmployee>? = null,
        var ExecutorType: Int? = null,
        var IsAllowSuggestExecutor: Any? = null,
        var SuggestFromProcessStepID: String? = null
)
