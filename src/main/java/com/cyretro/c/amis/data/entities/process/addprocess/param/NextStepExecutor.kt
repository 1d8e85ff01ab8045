/*
 * Pairs an integer executor type with its list of ExecutorDetail entries.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

data class NextStepExecutor(
    @SerializedName("ExecutorDetail") val executorDetail: List<ExecutorDetail>,
    @SerializedName("ExecutorType") val executorType: Int
)
