/*
 * Describes a step's executors: ProcessEmployee entries, a type code and a step ID to suggest
 * from.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

data class Executor(
        @SerializedName("ExecutorDetail") var executorDetail: ArrayList<ProcessEmployee>? = null,
        @SerializedName("ExecutorType") var executorType: Int? = null,
        var IsAllowSuggestExecutor: Any? = null,
        @SerializedName("SuggestFromProcessStepID") var suggestFromProcessStepID: String? = null
)
