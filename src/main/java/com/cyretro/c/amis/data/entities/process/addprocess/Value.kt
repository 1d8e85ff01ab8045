package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * ListData has no default and is non-null, so it must always be supplied.
 */
data class Value(
    val ListData: List<Data>
)
