/*
 * Gson-mapped row that pairs a Frequency value with its NumberOfEmployee count; either may be
 * null.
 */
package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

import com.google.gson.annotations.SerializedName

data class ReportFrequencyObject(@SerializedName("Frequency") var frequency: String? = null, @SerializedName("NumberOfEmployee") var numberOfEmployee: Int? = null)
