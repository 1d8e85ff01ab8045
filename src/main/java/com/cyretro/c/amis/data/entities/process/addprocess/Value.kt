/*
 * Gson model holding the list read from JSON key ListData.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

data class Value(
    @SerializedName("ListData") val listData: List<Data>
)
