/*
 * Gson-mapped settings for one displayed field; keys absent from the JSON stay null, and Row and
 * IsLink, lacking @SerializedName, match JSON keys by their own names.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

data class DisplayFieldConfigEntity(
    @SerializedName("FieldName") val fieldName: String? = null,
    @SerializedName("Caption") val caption: String? = null,
    @SerializedName("DataType") val dataType: Int? = null,
    val Row: Int? = null,
    val IsLink: Boolean? = null,
    @SerializedName("DisplayField") val displayField: String? = null
)
