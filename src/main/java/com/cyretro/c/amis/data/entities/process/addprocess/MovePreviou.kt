package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * InputCode and Value are typed Any, so their shape is not checked here.
 */
data class MovePreviou(
    val Action: Int,
    val InputCode: Any,
    val Operator: String,
    val ProcessResultStepID: String,
    val Value: Any
)
