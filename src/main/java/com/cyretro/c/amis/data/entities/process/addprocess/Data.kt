/*
 * One option read from JSON: its ID, its input name and its SortOrder integer.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("OptionID") val optionID: String,
    @SerializedName("OptionInputName") val optionInputName: String,
    @SerializedName("SortOrder") val sortOrder: Int
)
