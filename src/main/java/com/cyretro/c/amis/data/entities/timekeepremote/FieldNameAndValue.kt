/*
 * Holds the Documents JSON value as a single nullable string.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

data class FieldNameAndValue(
    @SerializedName("Documents") var documents: String? = null
)
