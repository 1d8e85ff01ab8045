/*
 * Lists the kinds of conditions by integer code and turns a code back into its constant.
 */
package com.cyretro.c.amis.data.entities.timesheet

enum class EConditionType(val value: Int) {
    CHOOSE_ONE(1),
    CHOOSE_MANY(2),
    NUMBER(3),
    CHOOSE_ORGANIZATION(4);

    companion object {
        /**
         * Scans all four constants in turn. A null code, or one that matches none of them (such as
         * 9), returns CHOOSE_ONE instead of throwing.
         */
        fun enumOf(value: Int?): EConditionType {
            for (itemType in values()) {
                if (value != null && itemType.value == value) {
                    return itemType
                }
            }
            return CHOOSE_ONE
        }
    }
}
