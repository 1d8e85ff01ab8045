package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

/**
 * A plain class, not a data class, so equality is by reference.
 */
class CustomParam3 {
    var EmployeeID: Int? = null
    var Step: Int? = null
}
