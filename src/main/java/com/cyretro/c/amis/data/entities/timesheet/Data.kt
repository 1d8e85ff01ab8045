/*
 * Gson maps a response payload into this class: PageData rows, a Total count, and untyped
 * CustomData and SummaryData.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("CustomData") val customData: Any? = null,
    @SerializedName("PageData") val pageData: ArrayList<PageData>? = null,
    @SerializedName("SummaryData") val summaryData: Any? = null,
    @SerializedName("Total") val total: Int? = null
)
