/*
 * Groups employee, summary and timesheet IDs with confirm, standard and work-calculator values for
 * Gson to serialize under the annotated keys, and every field defaults to null so callers can set
 * only some.
 */
package com.cyretro.c.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class TimeSheetSummaryParam(
    @SerializedName("EmployeeID") var employeeID: Int? = null ,
    @SerializedName("TimeSheetSummaryID") var timeSheetSummaryID: Int? = null ,
    @SerializedName("TimeSheetID") var timeSheetID: Int? = null ,
    @SerializedName("IsConfirm") var isConfirm: Boolean? = null,
    @SerializedName("Standard") var standard: Any? = null,
    @SerializedName("WorkCalculator") var workCalculator: Int? = null
)
