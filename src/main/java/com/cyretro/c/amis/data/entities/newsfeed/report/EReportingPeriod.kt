/*
 * Pairs month, quarter and year periods with numeric codes and string resource titles.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.cyretro.c.amis.R

enum class EReportingPeriod constructor(val code :Int, val title : Int){
    MONTH(1, R.string.month),
    QUARTER(2, R.string.quarter),
    YEAR(3, R.string.year);
    companion object{
        /**
         * A null or unmatched code, such as 0, returns MONTH.
         */
        fun enumOf(code: Int?): EReportingPeriod {
            for (e : EReportingPeriod in values()) {
                if (code != null && e.code == code){
                    return e
                }
            }
            return MONTH
        }
    }

}
