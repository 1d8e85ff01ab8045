package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * Same fields as MovePreviou, but the two are distinct types and not interchangeable.
 */
data class Rejected(
    val Action: Int,
    val InputCode: Any,
    val Operator: String,
    val ProcessResultStepID: String,
    val Value: Any
)
