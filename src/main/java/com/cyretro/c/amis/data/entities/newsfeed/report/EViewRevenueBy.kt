/*
 * Adds a fourth revenue-by choice, titled with the receipt string, to the opportunity, order and
 * parent order choices, each with a numeric code.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.cyretro.c.amis.R

enum class EViewRevenueBy  constructor(val code:Int, val title: Int) {
    OPPORTUNITY(1, R.string.opportunity),
    ORDER(2,R.string.order),
    PARENT_ORDER(3, R.string.parent_order),
    REVENUE(4, R.string.receipt);

    companion object{
        /**
         * Null or unmatched codes, e.g. 5, return ORDER.
         */
        fun enumOf(code :Int?): EViewRevenueBy {
            for ( e :EViewRevenueBy in values()){
                if (code != null && e.code == code){
                    return e
                }
            }
            return ORDER
        }
    }
}
