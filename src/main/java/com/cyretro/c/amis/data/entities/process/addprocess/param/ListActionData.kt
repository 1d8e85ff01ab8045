/*
 * Describes one process action: current and next step version ids, step status, end flag, note and
 * an untyped next-step executor.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

data class ListActionData(
    var CurrentProcessStepVersionID: String? = null,
    @SerializedName("CurrentStepStatus") var currentStepStatus: Int? = null,
    var EndProcess: Boolean? = null,
    var NextProcessStepVersionID: String? = null,
    @SerializedName("NextStepExecutor") var nextStepExecutor: Any? = null,
    @SerializedName("Note") var note: String? = ""
)
