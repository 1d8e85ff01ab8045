/*
 * Gson model of license timing; Date stays an unparsed string.
 */
package com.cyretro.c.amis.data.entities.process.permission

import com.google.gson.annotations.SerializedName

data class RawDataLicense(
    @SerializedName("Date") var date: String? = null,

    var RemainDays: Int? = null,
)
