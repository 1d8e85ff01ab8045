/*
 * Bundles one Executor with one ExpiredTime; both fields are mutable and required.
 */
package com.cyretro.c.amis.screen.process.data.model

import com.google.gson.annotations.SerializedName

data class ExecutorCell(
    @SerializedName("Executor") var executor: Executor,
    @SerializedName("ExpiredTime") var expiredTime: ExpiredTime
)
