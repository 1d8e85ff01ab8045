/*
 * Holds one choice's label and whether it is currently selected.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

data class OtInWorkingShiftObject(
    var isSelected: Boolean = false,
    var text: String = ""
) {
}
