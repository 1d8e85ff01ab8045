/*
 * Integer selection-mode constants: 1 for single, 2 for multiple selection.
 */
package com.cyretro.c.amis.data.enums

object ESelectionMode {
    const val SINGLE = 1
    const val MULTIPLE = 2
}
