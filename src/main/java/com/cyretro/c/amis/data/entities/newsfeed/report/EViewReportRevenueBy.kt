/*
 * Pairs the four ways of grouping a revenue report with numeric codes and string resource titles.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.cyretro.c.amis.R

enum class EViewReportRevenueBy constructor(val code: Int, val title :Int){
    TIME(0, R.string.time),
    UNIT(1, R.string.unit),
    ITEM(2, R.string.item),
    BUSINESS_CUSTOM(3, R.string.business_custom);

    companion object{
        /**
         * Scans in declaration order; null or unmatched codes, e.g. 4, return TIME.
         */
        fun enumOf(code: Int?): EViewReportRevenueBy {
            for (e : EViewReportRevenueBy in values()) {
                if (code != null && e.code == code){
                    return e
                }
            }
            return TIME
        }
    }
}
