/*
 * Describes one input as JSON: its DataType code, InputCode, InputName and a nested InputValueX,
 * all declared as non-null constructor properties.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("DataType") val dataType: Int,
    @SerializedName("InputCode") val inputCode: String,
    @SerializedName("InputName") val inputName: String,
    @SerializedName("InputValue") val inputValue: InputValueX
)
