/*
 * Holds the data for a process step action as JSON; the three properties without @SerializedName
 * are written under their own PascalCase names, matching the annotated keys' style.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

data class ActionData(
    val CurrentProcessStepVersionID: String,
    @SerializedName("CurrentStepStatus") val currentStepStatus: Int,
    val EndProcess: Boolean,
    val NextProcessStepVersionID: String,
    @SerializedName("NextStepExecutor") val nextStepExecutor: NextStepExecutor,
    @SerializedName("Note") val note: String
)
