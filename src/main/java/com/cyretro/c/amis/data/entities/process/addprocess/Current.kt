package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * Pairs an input code with a process step ID, both non-null strings.
 */
data class Current(
    val InputCode: String,
    val ProcessStepID: String
)
