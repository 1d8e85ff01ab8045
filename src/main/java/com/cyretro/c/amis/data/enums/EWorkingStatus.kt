/*
 * Working status codes 1 to 4, from full to not yet checked in.
 */
package com.cyretro.c.amis.data.enums

enum class EWorkingStatus(val code: Int) {
    FULL(1),
    HALF(2),
    OFF(3),
    NOT_CHECK_IN_YET(4)
}
