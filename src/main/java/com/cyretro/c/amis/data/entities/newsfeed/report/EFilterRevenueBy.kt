/*
 * Pairs each revenue-by choice with a numeric code and a string resource title.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.cyretro.c.amis.R

enum class EFilterRevenueBy  constructor(val code:Int, val title:Int) {
    OPPORTUNITY(1, R.string.opportunity),
    ORDER(2,R.string.order),
    PARENT_ORDER(3, R.string.parent_order);

    companion object{
        /**
         * Null or unmatched codes, such as 7, fall back to ORDER.
         */
        fun enumOf(code :Int?): EFilterRevenueBy {
            for ( e :EFilterRevenueBy in values()){
                if (code != null && e.code == code){
                    return e
                }
            }
            return ORDER
        }
    }

}
