package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * InputCode defaults to null, so an instance may carry no code.
 */
data class FieldDisplay(
    var InputCode: String? = null,
)
