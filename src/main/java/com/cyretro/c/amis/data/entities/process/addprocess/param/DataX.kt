package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * Same option fields as DataConfigX, but without the IsChecked flag.
 */
data class DataX(
        val OptionID: String,
        val OptionInputName: String,
        val SortOrder: Int
)
