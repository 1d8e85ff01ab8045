/*
 * Carries three nullable strings that Gson maps from the FieldName, DisplayField and Value keys.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class DataCustom(
    @SerializedName("FieldName") var fieldName: String? = null,
    @SerializedName("DisplayField") var displayField: String? = null,
    @SerializedName("Value") var value: String? = null
)
