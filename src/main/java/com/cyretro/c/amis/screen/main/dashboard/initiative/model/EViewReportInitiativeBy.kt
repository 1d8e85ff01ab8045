/*
 * Lists the view-by modes, time with code 0 and unit with code 1, each with a string resource
 * title.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.model

import com.cyretro.c.amis.R

enum class EViewReportInitiativeBy(val code: Int, val title: Int) {
    TIME(0, R.string.time),
    UNIT(1, R.string.unit);

    companion object {
        /**
         * A null or unmatched code, such as 5, returns TIME instead of failing.
         */
        fun enumOf(code: Int?): EViewReportInitiativeBy {
            EViewReportInitiativeBy.values().forEach { element ->
                if (code != null && element.code == code)
                    return element
            }
            return TIME
        }
    }
}
