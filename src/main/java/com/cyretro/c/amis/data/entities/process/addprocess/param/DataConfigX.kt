/*
 * Holds one option with a checked flag and a sort order, which Gson maps to and from the JSON keys
 * given in the annotations.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

data class DataConfigX(
        @SerializedName("IsChecked") val isChecked: Boolean,
        @SerializedName("OptionID") val optionID: String,
        @SerializedName("OptionInputName") val optionInputName: String,
        @SerializedName("SortOrder") val sortOrder: Int
)
