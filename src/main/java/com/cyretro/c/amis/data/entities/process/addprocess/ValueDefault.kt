package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * ListData and ValueInput are typed Any?, so callers must check runtime types before use.
 */
data class ValueDefault(
    var ListData: Any? = null,
    var ValueInput: Any? = null ,
    var Time: String? = null,
    var Type: Int? = null
)
