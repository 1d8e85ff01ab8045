/*
 * Gson-mapped step entry: IsEdit and IsView hold untyped parsed values, and StepID matches by its
 * own name.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class ListStep(
    @SerializedName("IsEdit") var isEdit: Any? = null,
    @SerializedName("IsView") var isView: Any? = null,
    var StepID: String? = null
)
