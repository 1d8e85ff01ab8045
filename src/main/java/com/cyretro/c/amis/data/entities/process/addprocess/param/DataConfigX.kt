package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * Option fields as in DataX, plus IsChecked; every field is non-null.
 */
data class DataConfigX(
        val IsChecked: Boolean,
        val OptionID: String,
        val OptionInputName: String,
        val SortOrder: Int
)
