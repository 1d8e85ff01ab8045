/*
 * Maps the month, quarter and year reporting periods to numeric codes and string resource titles.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.model

import com.cyretro.c.amis.R

enum class EReportingPeriod(val code: Int, val title: Int) {
    MONTH(1, R.string.month),
    QUARTER(2, R.string.quarter),
    YEAR(3, R.string.year);

    companion object {
        /**
         * A null or unmatched code, such as 0 or 7, returns MONTH instead of failing.
         */
        fun enumOf(code: Int?): EReportingPeriod {
            EReportingPeriod.values().forEach { element ->
                if (code != null && element.code == code)
                    return element
            }
            return MONTH
        }
    }
}
