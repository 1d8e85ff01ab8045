/*
 * Lists the four market segments, each with a numeric code and a string resource id for its title.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis

import com.cyretro.c.amis.R

enum class EMarket(val code: Int, val title: Int) {
    GOVERNMENT(0, R.string.gov),
    COMPANY(1, R.string.company),
    INDIVIDUAL_HOUSEHOLDS(2, R.string.individual_household),
    INDIVIDUAL(3, R.string.individual);

    companion object{
        /**
         * Searches the values in order for a matching code; an unknown code such as 7 falls back
         * to GOVERNMENT rather than throwing.
         */
        fun enumOf(code: Int): EMarket{
            EMarket.values().forEach {
                if(it.code == code)
                    return it
            }
            return GOVERNMENT
        }
    }
}
