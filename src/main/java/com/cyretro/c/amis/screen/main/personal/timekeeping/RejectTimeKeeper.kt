/*
 * Holds request IDs, a status and a message, each null by default.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping

data class RejectTimeKeeper(
    var RequestIDs: StringBuilder? = null,
    var Status: Int? = null,
    var Message: String? = null
)
