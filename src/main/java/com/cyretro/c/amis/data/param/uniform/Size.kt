/*
 * One size entry: a nullable Long ID paired with a string Value.
 */
package com.cyretro.c.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

data class Size(
    @SerializedName("ID") var id: Long? = null,
    @SerializedName("Value") var value: String? = null
)
