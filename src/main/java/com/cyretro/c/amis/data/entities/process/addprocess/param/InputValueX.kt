package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * Unlike InputValue, every field is non-null and required, with DataConfigX config entries.
 */
data class InputValueX(
    val InputConfigSelect: Int,
    val ListData: Any,
    val ListDataConfig: List<DataConfigX>,
    val ListHeader: List<Header>,
    val TypeShowValueSelect: Int,
    val ValueInput: Any
)
