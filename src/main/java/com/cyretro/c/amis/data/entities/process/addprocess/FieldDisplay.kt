/*
 * Holds one nullable input code, read and written by Gson under the key InputCode.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class FieldDisplay(
    @SerializedName("InputCode") var inputCode: String? = null,
)
