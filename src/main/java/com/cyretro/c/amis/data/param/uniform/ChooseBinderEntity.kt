/*
 * Holds a title, content and a nullable IsRegisterSize flag; only the flag has an explicit Gson
 * name.
 */
package com.cyretro.c.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

data class ChooseBinderEntity(
    var tittle: String? = null,
    var content: String? = null,
    @SerializedName("IsRegisterSize") var isRegisterSize: Boolean? = null
)
