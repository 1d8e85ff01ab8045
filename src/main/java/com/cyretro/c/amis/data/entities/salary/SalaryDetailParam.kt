/*
 * Holds the request filters for salary details. With Gson's default settings, properties left null
 * are omitted from the serialized JSON.
 */
package com.cyretro.c.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

data class SalaryDetailParam(
    @SerializedName("Month") var month: Int? = null,
    @SerializedName("Year") var year: Int? = null,
    @SerializedName("SalaryID") var salaryID: Int? = null,
    @SerializedName("Period") var period: Int? = null,
)
