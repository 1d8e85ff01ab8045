/*
 * Lists comparison operators by integer code and turns a code back into its constant.
 */
package com.cyretro.c.amis.data.entities.timesheet

enum class EOperatorType(val value: Int) {
    EQUAL(1),
    DIFFERENT(2),
    SMALLER(3),
    SMALLER_OR_EQUAL(4),
    BIGGER(5),
    BIGGER_OR_EQUAL(6),
    IN_RANGE(7);

    companion object {
        /**
         * A null code, or any code outside 1..7 (such as 0), returns EQUAL. Callers therefore
         * always get a constant, never null or an exception.
         */
        fun enumOf(value: Int?): EOperatorType {
            for (itemType in values()) {
                if (value != null && itemType.value == value) {
                    return itemType
                }
            }
            return EQUAL
        }
    }
}
