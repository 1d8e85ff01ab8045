package com.cyretro.c.amis.customview.chipview.model

/**
 * A chip of ChipsInput: the text it shows and an optional second line.
 */
interface ChipInterface {
    val label: String
    val info: String?
}
