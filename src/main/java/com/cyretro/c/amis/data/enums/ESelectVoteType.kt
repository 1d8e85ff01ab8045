/*
 * Vote selection types, single or multiple, each with a string resource id; enumOf gives
 * SELECT_ONE for null or unknown codes.
 */
package com.cyretro.c.amis.data.enums

import com.cyretro.c.amis.R

enum class ESelectVoteType(val code: Int,val title:Int) {
    SELECT_ONE(1, R.string.select_one),
    SELECT_MULTI(2, R.string.select_multi);

    companion object {
        fun enumOf(code: Int?): ESelectVoteType {
            return values().firstOrNull { it.code == code } ?: SELECT_ONE
        }
    }
}
