package com.cyretro.c.amis.data.entities.process.detailprocess

/**
 * All three values are required and non-null; none has a default.
 */
data class Detail(
    val Data: DataNewFeedProcess,
    val Message: String,
    val SubCode: Int
)
