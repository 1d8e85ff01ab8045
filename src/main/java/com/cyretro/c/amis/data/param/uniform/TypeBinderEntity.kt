/*
 * Holds one mutable binder entry that Gson maps from JSON, reading the flag from the key
 * IsRegisterQuantity; type defaults to 1.
 */
package com.cyretro.c.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

data class TypeBinderEntity (
     var tittle: String? = null,
     var content: String? = null,
    @SerializedName("IsRegisterQuantity") var isRegisterQuantity: Boolean? = null,
    var type: Int? = 1,
)
