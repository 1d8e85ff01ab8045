/*
 * Carries a note and an integer status, which Gson maps to the JSON keys Note and Status.
 */
package com.cyretro.c.amis.data.entities.process.cancelprocess

import com.google.gson.annotations.SerializedName

data class FieldNameAndValue(
    @SerializedName("Note") var note: String? = null,
    @SerializedName("Status") var status: Int? = null
)
