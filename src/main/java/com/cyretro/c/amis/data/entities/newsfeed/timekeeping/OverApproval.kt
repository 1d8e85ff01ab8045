/*
 * Gson wrapper holding a nullable ListOverApproval under "Data" and a nullable "Count".
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

data class OverApproval(
 @SerializedName("Data") var data: ListOverApproval? = null,
 @SerializedName("Count") var count : Int?= null
)
