/*
 * Carries process execution, step and version identifiers plus a list of InputConfig values; each
 * property maps to a capitalized JSON key through @SerializedName.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

/**
 * Every field is nullable and defaults to null.
 */
data class ParamGetNextStep(
    @SerializedName("ActionType") var actionType: Int? = null,
    @SerializedName("CurrentStep") var currentStep: Int? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("ProcessStepVersionID") var processStepVersionID: String? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    @SerializedName("InputData") var inputData: ArrayList<InputConfig>? = null
)
