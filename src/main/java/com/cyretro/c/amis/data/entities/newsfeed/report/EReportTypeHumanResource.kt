/*
 * Pairs each human resource report type with a numeric code and a string resource id used as its
 * title.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.cyretro.c.amis.R

enum class EReportTypeHumanResource constructor(val code: Int, val title:Int) {
    QUANTITY(0, R.string.human_resource_quantity),
    VARY(1, R.string.human_resource_vary);

    companion object {
        /**
         * Null or unmatched codes, e.g. 2, return QUANTITY.
         */
        fun enumOf(code: Int?): EReportTypeHumanResource {
            for (e: EReportTypeHumanResource in values()) {
                if (code != null && e.code == code){
                    return e
                }
            }
            return QUANTITY
        }
    }
}
