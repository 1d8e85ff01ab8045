/*
 * Gson-serialized body with capitalized keys; null fields are left out of the JSON by default.
 */
package com.cyretro.c.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

data class UpdateRequestParam(
    @SerializedName("RequestIDs") var requestIDs: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Message") var message: String? = null
)
