/*
 * Gson-mapped parameters for a paged query over a date range; PageSize defaults to 25, and
 * StatisticalCriteria, lacking @SerializedName, is serialized under its Kotlin name.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.frequencydetail

import com.google.gson.annotations.SerializedName

data class FrequencyDetailParam(
    @SerializedName("Number") var number: Int? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("PageSize") var pageSize: Int = 25,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    var StatisticalCriteria: Int? = null,
)
