/*
 * Holds report filter state as nullable, mutable fields that Gson maps to and from JSON: the
 * organization unit ID, the from and to dates, the date type name, and the chosen unit and view-by
 * objects.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport.cachetimesheet

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ViewByObject

data class CacheReportLateInEarlyOUtObject(
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("DateTypeName") var dateTypeName: String? = null,

    var currentUnit: OrganizationTimeSheetEntity? = null,
    var currenViewBy: ViewByObject? = null,
)
