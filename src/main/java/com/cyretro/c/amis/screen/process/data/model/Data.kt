/*
 * Holds a Gson-parsed response: a SummaryData string plus the PageData rows.
 */
package com.cyretro.c.amis.screen.process.data.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("SummaryData") val summaryData: String? = null,
    @SerializedName("PageData") val pageData: ArrayList<PageData> = arrayListOf()
)
