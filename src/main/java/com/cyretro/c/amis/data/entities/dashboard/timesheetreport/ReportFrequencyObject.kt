package com.cyretro.c.amis.data.entities.dashboard.timesheetreport

/**
 * Both fields default to null, so an absent count differs from zero.
 */
data class ReportFrequencyObject(var Frequency: String? = null, var NumberOfEmployee: Int? = null)
