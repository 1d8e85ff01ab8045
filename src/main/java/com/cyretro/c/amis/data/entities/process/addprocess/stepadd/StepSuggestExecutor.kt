/*
 * Gson-mapped link from a process step ID to a suggested ProcessEmployee; FromStepID has no
 * annotation, so its JSON key is that exact name.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

data class StepSuggestExecutor(
    var FromStepID: String? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("SuggestExecutor") var suggestExecutor: ProcessEmployee? = null
)
