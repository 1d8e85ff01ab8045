/*
 * Holds an option's ID, input name and sort order, which Gson maps to the annotated JSON keys.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

data class DataX(
        @SerializedName("OptionID") val optionID: String,
        @SerializedName("OptionInputName") val optionInputName: String,
        @SerializedName("SortOrder") val sortOrder: Int
)
