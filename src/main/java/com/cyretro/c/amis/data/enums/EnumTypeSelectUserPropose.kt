/*
 * Codes 1 to 3: replacement user, absence start date and absence end date.
 */
package com.cyretro.c.amis.data.enums

enum class EnumTypeSelectUserPropose(val mType: Int) {
    ReplaceUser(1),
    ABSENT_FROM_DATE(2),
    ABSENT_TO_DATE(3)
}
