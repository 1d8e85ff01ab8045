/*
 * Holds one mutable collapse flag, which starts as false.
 */
package com.cyretro.c.amis.data.entities.propose

data class AllActivatePropose(
    var isCollapse: Boolean = false
)
