/*
 * Converts time-keeper update codes into constants; enumOf gives ADD_NEW_TIME_KEEPER for null or
 * unknown codes, e.g. enumOf(0).
 */
package com.cyretro.c.amis.data.enums

enum class ECheckUpdateTimeKeeper(val code: Int) {
    ADD_NEW_TIME_KEEPER(1),
    EDIT_TIME_KEEPER(2),
    NO_TIME_KEEPER(3);

    companion object {
        fun enumOf(code: Int?): ECheckUpdateTimeKeeper {
            return values().firstOrNull { it.code == code } ?: ADD_NEW_TIME_KEEPER
        }
    }
}
