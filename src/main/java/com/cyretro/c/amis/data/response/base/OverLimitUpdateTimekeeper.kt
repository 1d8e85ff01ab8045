/*
 * Gson-mapped limit value plus its DataLimit entries; the list has no annotation, so its JSON key
 * is its own property name.
 */
package com.cyretro.c.amis.data.response.base

import com.google.gson.annotations.SerializedName

data class OverLimitUpdateTimekeeper(
    @SerializedName("LimitValue") var limitValue: Int? = null,
    var DataLimit: ArrayList<DataLimit>? = null
)
