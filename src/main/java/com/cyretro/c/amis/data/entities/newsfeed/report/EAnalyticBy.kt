/*
 * Analysis modes pairing a numeric code with a string resource title.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

import com.cyretro.c.amis.R

enum class EAnalyticBy(val code: Int, val title: Int) {
    ORDER(1, R.string.order),
    ORDER_NOTE(2, R.string.order_note);

    companion object {
        /**
         * Null or unknown codes fall back to ORDER; e.g. enumOf(2) gives ORDER_NOTE, enumOf(7)
         * gives ORDER.
         */
        fun enumOf(code: Int?): EAnalyticBy {
            enumValues<EAnalyticBy>().forEach {
                if (code != null && it.code == code) return it
            }
            return ORDER
        }
    }
}
