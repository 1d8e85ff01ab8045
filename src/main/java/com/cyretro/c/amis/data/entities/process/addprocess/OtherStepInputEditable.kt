/*
 * Gson model wrapping a single input code from JSON key InputCode.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class OtherStepInputEditable(
    @SerializedName("InputCode") val inputCode: String
)
