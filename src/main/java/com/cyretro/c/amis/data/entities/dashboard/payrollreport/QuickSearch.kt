/*
 * Gson-mapped quick-search body: search text, empty by default, with columns defaulting to job
 * position name and code.
 */
package com.cyretro.c.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

data class QuickSearch(
    @SerializedName("SearchValue") var searchValue: String = "",
    @SerializedName("Columns") var columns: ArrayList<String> = arrayListOf<String>(
        "JobPositionName",
        "JobPositionCode"
    )
)
