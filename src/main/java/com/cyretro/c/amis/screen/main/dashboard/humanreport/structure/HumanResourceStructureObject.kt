/*
 * Gson-mapped row holding a count, label, ratio and short name; Ratio has no annotation, so Gson
 * reads it under its own field name.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.structure

import com.google.gson.annotations.SerializedName

data class HumanResourceStructureObject(
    @SerializedName("Quantity") var quantity: Int? = null,
    @SerializedName("Text") var text: String? = null,
    var Ratio: Double? = null,
    @SerializedName("ShortCutName") var shortCutName: String? = null
)
