/*
 * Request body for a paged employee timesheet query, written by Gson under the PascalCase keys
 * shown; the defaults ask for page 1 of 25 rows.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class TimeSheetEmployeePagingParam(
    @SerializedName("PageSize") var pageSize: Int = 25,
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("CustomParam") var customParam: String? = null,
    @SerializedName("CustomFilter") var customFilter: String? = null,
    @SerializedName("Filter") var filter: String? = ""
)
