package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * A null ListData differs from an empty list; both can occur.
 */
data class ValueX(
    var ListData: ArrayList<ValueDataAny>? = null,
    var FromValue: String? = null,
    var ToValue: String? = null
)
