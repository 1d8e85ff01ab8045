/*
 * Holds one organization unit's numeric total with its full and shortcut names, mapped from JSON
 * keys by Gson.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON stay null.
 */
data class LateInEarlyOutByDepartmentObject(
    @SerializedName("TotalValue") var totalValue: Double? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ShortCutName") var shortCutName: String? = null
)
