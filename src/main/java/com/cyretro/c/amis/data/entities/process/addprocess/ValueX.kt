/*
 * Pairs a nullable list of ValueDataAny entries with FromValue and ToValue strings, each mapped by
 * Gson from its PascalCase JSON key.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class ValueX(
    @SerializedName("ListData") var listData: ArrayList<ValueDataAny>? = null,
    @SerializedName("FromValue") var fromValue: String? = null,
    @SerializedName("ToValue") var toValue: String? = null
)
