/*
 * Holds a position with two selection flags; only isSelect is non-null.
 */
package com.cyretro.c.amis.data.entities.timesheet

data class CheckAllKipEntity(
    var position: Int? = null,
    var isSelect: Boolean = false,
    var isHaveCheck: Boolean? = false
)
