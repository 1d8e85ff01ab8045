/*
 * Gson model pairing a nullable PeriodID, read under its own name, with year from key "Year".
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class ValueSearchPerf(
    var PeriodID: Int?,
    @SerializedName("Year") var year: Int?
) {

}
