package com.cyretro.c.amis.data.entities.process.addprocess.param

/**
 * IsChecked may be null, which is distinct from false.
 */
data class DataConfig(
    var IsChecked: Boolean? = null,
    var OptionID: String? = null,
    var OptionInputName: String? = null,
    var SortOrder: Int? = null
)
