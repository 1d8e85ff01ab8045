/*
 * Groups a timekeeping response's manager flag, shift list and overview totals; each stays null
 * when the JSON omits it.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class CustomDataTimeKeepingResponse(
    @SerializedName("IsManageEmployee") var isManageEmployee: Boolean? = null,
    @SerializedName("ListWorkingShift") var listWorkingShift: ArrayList<WorkingShiftResponse>? = null,
    @SerializedName("Total") var total: OverviewDataTimeKeepingResponse? = null,
)
