/*
 * Allowed row counts, each code being the count itself.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

enum class EFilterQuantity(val code: Int) {
    FIVE(5),
    TEN(10),
    FIFTEEN(15),
    TWENTY(20),
    TWENTY_FIVE(25),
    THIRTY(30);

    companion object {
        /**
         * Linear scan over entries; null or unlisted codes such as 12 resolve to FIVE.
         */
        fun enumOf(code: Int?): EFilterQuantity {
            enumValues<EFilterQuantity>().forEach {
                if (code != null && it.code == code) return it
            }
            return FIVE
        }
    }
}
