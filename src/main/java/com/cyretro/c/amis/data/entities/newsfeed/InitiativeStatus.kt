/*
 * Enumerates initiative states, each carrying a fixed integer code from 1 to 9, with ALL first.
 */
package com.cyretro.c.amis.data.entities.newsfeed

enum class InitiativeStatus(val code:kotlin.Int) {
    ALL(1),
    NOT_EVALUATE(2),
    EVALUATED(3),
    WILL_USE(4),
    USED(5),
    USED_BEFORE(6),
    DUPLICATE_EXIST_INITIATIVE(7),
    NOT_USE(8),
    AWAITING_APPROVAL(9)
}
