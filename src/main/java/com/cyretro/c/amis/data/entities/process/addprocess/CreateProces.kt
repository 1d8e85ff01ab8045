package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * Action is a plain Int rather than ActionExecutionEnum; no field accepts null.
 */
data class CreateProces(
    val Action: Int,
    val InputCode: String,
    val Operator: String,
    val ProcessResultStepID: String,
    val Value: Value
)
