/*
 * Pairs time and unit grouping for human resource reports with numeric codes and string resource
 * titles.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.cyretro.c.amis.R

enum class EViewReportByHumanResource constructor(val code: Int, val title :Int){
    TIME(0, R.string.time),
    UNIT(1, R.string.unit);

    companion object{
        /**
         * Null or unmatched codes, e.g. 5, return TIME.
         */
        fun enumOf(code: Int?): EViewReportByHumanResource {
            for (e : EViewReportByHumanResource in values()) {
                if (code != null && e.code == code){
                    return e
                }
            }
            return TIME
        }
    }
}
