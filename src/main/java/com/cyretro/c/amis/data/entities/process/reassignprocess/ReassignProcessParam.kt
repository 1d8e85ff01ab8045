/*
 * Gson-mapped parameters for reassigning a process step's executor, with an optional note.
 */
package com.cyretro.c.amis.data.entities.process.reassignprocess

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.Executor

/**
 * StepExecutionID lacks SerializedName, so Gson keys it by its property name.
 */
data class ReassignProcessParam (
    @SerializedName("Note") var note: String? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    var StepExecutionID: Int? = null,
    @SerializedName("Executor") var executor: Executor? = null
)
