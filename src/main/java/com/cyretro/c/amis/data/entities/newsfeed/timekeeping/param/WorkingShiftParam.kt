/*
 * Holds a working-shift date range, id and type, mapped by Gson to capitalized JSON keys.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

/**
 * Id defaults to 0, while the other three fields default to null.
 */
data class WorkingShiftParam(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("Id") var id: Int? = 0,
    @SerializedName("Type") var type: Int? = null

)
