/*
 * ValueSearchPerf has no annotation, so Gson uses its property name as the JSON key.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class ContactProfileParam(
    @SerializedName("UserID") var userID: String ?=null,
    @SerializedName("Type") var type: Int ?=0,
    var ValueSearchPerf : ValueSearchPerf? = null
)
