package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * SuggestExecutor may be null even when both step IDs are set.
 */
data class StepSuggestExecutor(
    var FromStepID: String? = null,
    var ProcessStepID: String? = null,
    var SuggestExecutor: ProcessEmployee? = null
)
