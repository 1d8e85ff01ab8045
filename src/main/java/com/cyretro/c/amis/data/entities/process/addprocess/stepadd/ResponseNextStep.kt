/*
 * Gson-mapped reply pairing a list of NextStepData with an integer status; either may be null.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName

data class ResponseNextStep(
    @SerializedName("NextStepData") var nextStepData: ArrayList<NextStepData>? = null,
    @SerializedName("NextStepStatus") var nextStepStatus: Int? = null
)
