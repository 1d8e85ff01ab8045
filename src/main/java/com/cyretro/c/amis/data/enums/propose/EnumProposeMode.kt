/*
 * Codes creating, updating and drafting a proposal as 1, 2 and 3.
 */
package com.cyretro.c.amis.data.enums.propose

enum class EnumProposeMode(val mode: Int) {
    CREATE_PROPOSE(1),
    UPDATE_PROPOSE(2),
    DRAFT_PROPOSE(3),
}
