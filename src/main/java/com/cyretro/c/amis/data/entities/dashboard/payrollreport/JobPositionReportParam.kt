/*
 * Carries paging, search and sort settings for a job position list request, serialized by Gson.
 */
package com.cyretro.c.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

data class JobPositionReportParam (
    @SerializedName("CustomParam") var customParam: CustomParam? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int = 20,
    @SerializedName("QuickSearch") var quickSearch: QuickSearch? = QuickSearch(),
    @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiJKb2JQb3NpdGlvbklEIiwiZGVzYyI6IHRydWV9XQ=="
){}
