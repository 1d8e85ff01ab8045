package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * All four fields are required and non-null; there are no defaults.
 */
data class Data(
    val DataType: Int,
    val InputCode: String,
    val InputName: String,
    val InputValue: InputValueX
)
