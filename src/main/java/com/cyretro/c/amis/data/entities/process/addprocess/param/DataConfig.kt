/*
 * Describes one option of an input as JSON, with its ID, name, checked flag and sort order, all
 * nullable and defaulting to null.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

data class DataConfig(
    @SerializedName("IsChecked") var isChecked: Boolean? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("OptionInputName") var optionInputName: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null
)
