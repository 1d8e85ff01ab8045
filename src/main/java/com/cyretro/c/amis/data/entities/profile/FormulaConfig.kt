/*
 * Holds a formula's type code and content as nullable, Gson-mapped JSON fields.
 */
package com.cyretro.c.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

data class FormulaConfig(
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("Content") var content: String? = null,
)
