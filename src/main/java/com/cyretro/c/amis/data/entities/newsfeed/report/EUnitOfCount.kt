/*
 * Pairs million and billion units with numeric codes and string resource titles.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.cyretro.c.amis.R

enum class EUnitOfCount constructor(val code :Int, val title: Int) {
    MILLION(1, R.string.million),
    BILLION(2, R.string.billion);
    companion object{
        /**
         * Null or unmatched codes, e.g. 3, return BILLION, not the first constant.
         */
        fun enumOf(code: Int?): EUnitOfCount {
            for (e : EUnitOfCount in values()) {
                if (code != null && e.code == code){
                    return e
                }
            }
            return BILLION
        }
    }
}
