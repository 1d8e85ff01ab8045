/*
 * Pairs an input code with a process step ID, each read from PascalCase JSON keys.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class Current(
    @SerializedName("InputCode") val inputCode: String,
    @SerializedName("ProcessStepID") val processStepID: String
)
