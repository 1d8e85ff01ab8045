/*
 * Carries a default for an input, where ListData and ValueInput are typed Any, so Gson fills them
 * with generic maps, lists, numbers or strings.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class ValueDefault(
    @SerializedName("ListData") var listData: Any? = null,
    @SerializedName("ValueInput") var valueInput: Any? = null ,
    @SerializedName("Time") var time: String? = null,
    @SerializedName("Type") var type: Int? = null
)
