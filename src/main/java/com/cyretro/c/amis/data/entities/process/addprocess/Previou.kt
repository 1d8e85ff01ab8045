/*
 * Gson model pairing an input code with a process step ID.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class Previou(
    @SerializedName("InputCode") val inputCode: String,
    @SerializedName("ProcessStepID") val processStepID: String
)
