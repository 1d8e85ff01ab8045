/*
 * One condition entry from the CreateProcess list in ConditionSetting.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

/**
 * ProcessResultStepID has no annotation, so it reads the JSON key of exactly that name.
 */
data class CreateProces(
    @SerializedName("Action") val action: Int,
    @SerializedName("InputCode") val inputCode: String,
    @SerializedName("Operator") val operator: String,
    val ProcessResultStepID: String,
    @SerializedName("Value") val value: Value
)
