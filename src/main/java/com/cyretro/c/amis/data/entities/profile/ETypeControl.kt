/*
 * Maps control kinds to integer codes; only TEXT_TITTLE sits outside 1–8, at -99.
 */
package com.cyretro.c.amis.data.entities.profile

enum class ETypeControl(val value: Int) {
    TEXT(1),
    DATETIME(2),
    LIST(3),
    SWITCH(4),
    TEXT_CHANGE(5),
    FILE(6),
    DELETE_FILE(7),
    TEXT_TITTLE(-99),
    CLICK_ITEM(8)
}
