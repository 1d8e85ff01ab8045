/*
 * Gson model holding an action code, operator, input code, value and result step ID.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class MovePreviou(
    @SerializedName("Action") val action: Int,
    @SerializedName("InputCode") val inputCode: Any,
    @SerializedName("Operator") val operator: String,
    val ProcessResultStepID: String,
    @SerializedName("Value") val value: Any
)
