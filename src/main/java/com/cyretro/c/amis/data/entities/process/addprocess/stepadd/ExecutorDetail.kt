/*
 * Pairs a job title ID with its name, both mapped to capitalized JSON keys via @SerializedName.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName

data class ExecutorDetail(
    @SerializedName("JobTitleID") var jobTitleID: String? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null
)
