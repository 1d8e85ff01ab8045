package com.cyretro.c.amis.data.enums.timesheet

import com.cyretro.c.amis.R

/**
 * What the late-in/early-out reports count: the number of times or the minutes.
 */
enum class EnumStatisticalCriteria(val statisticalID: Int, val statisticalName: Int) {
    TimesLateInEarlyOut(1, R.string.statistical_times_late_in_early_out),
    TimesLateIn(2, R.string.statistical_times_late_in),
    TimesEarlyOut(3, R.string.statistical_times_early_out),
    MinuteLateInEarlyOut(4, R.string.statistical_minute_late_in_early_out),
    MinuteLateIn(5, R.string.statistical_minute_late_in),
    MinuteEarlyOut(6, R.string.statistical_minute_early_out)
}
