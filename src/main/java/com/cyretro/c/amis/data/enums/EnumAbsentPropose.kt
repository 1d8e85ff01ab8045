/*
 * Codes 1 to 7 identifying the fields of an absence proposal, in the order listed.
 */
package com.cyretro.c.amis.data.enums

enum class EnumAbsentPropose(val mType: Int) {
    ABSENT_TITLE(1),
    ABSENT_FROM_DATE(2),
    ABSENT_TO_DATE(3),
    ABSENT_TYPE(4),
    ABSENT_REASON(5),
    ABSENT_RELATER(6),
    ABSENT_NOTE(7)
}
