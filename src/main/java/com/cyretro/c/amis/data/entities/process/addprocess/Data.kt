package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * SortOrder is an Int, so sorting by it is numeric, not textual.
 */
data class Data(
    val OptionID: String,
    val OptionInputName: String,
    val SortOrder: Int
)
