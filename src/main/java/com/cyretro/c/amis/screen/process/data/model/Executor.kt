/*
 * Pairs a numeric ExecutorType with its ExecutorDetail list, both read by Gson from JSON.
 */
package com.cyretro.c.amis.screen.process.data.model

import com.google.gson.annotations.SerializedName

data class Executor(
    @SerializedName("ExecutorType") val executorType: Int? = null,
    @SerializedName("ExecutorDetail") val executorDetail: ArrayList<ExecutorDetail> = arrayListOf()
)
