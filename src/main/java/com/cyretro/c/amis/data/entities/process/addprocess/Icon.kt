package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * All three properties are non-null with no defaults, so each must be supplied.
 */
data class Icon(
    val AttachmentID: String,
    val FileName: String,
    val IconType: Int,
)
