/*
 * Vote time options whose codes come from EEndTimeType constants, each paired with a title string
 * resource.
 */
package com.cyretro.c.amis.data.enums

import com.cyretro.c.amis.R

enum class ETimeVoteOption(val code: Int, val title: Int) {
    NO_LIMIT(EEndTimeType.UNLIMITED, R.string.no_limit),
    OPTION(EEndTimeType.CUSTOM, R.string.option);

    companion object {
        /**
         * Null or unmatched codes return NO_LIMIT.
         */
        fun enumOf(code: Int?): ETimeVoteOption {
            for (status in values()) {
                if (code != null && status.code == code) return status
            }
            return NO_LIMIT
        }
    }
}
