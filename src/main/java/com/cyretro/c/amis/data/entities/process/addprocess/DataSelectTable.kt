package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * Every field is required and non-null; equality compares all three together.
 */
data class DataSelectTable(
    val OptionID: String,
    val OptionInputName: String,
    val SortOrder: Int
)
