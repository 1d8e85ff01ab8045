/*
 * Gson maps the JSON keys OptionID, OptionInputName and SortOrder onto one option row with an
 * integer sort position.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class DataSelectTable(
    @SerializedName("OptionID") val optionID: String,
    @SerializedName("OptionInputName") val optionInputName: String,
    @SerializedName("SortOrder") val sortOrder: Int
)
