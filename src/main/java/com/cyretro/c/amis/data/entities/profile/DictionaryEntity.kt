package com.cyretro.c.amis.data.entities.profile

/**
 * IDDictionary is typed Any?, so matching relies on equals, and toggling IsSelect changes this
 * entity's equality.
 */
data class DictionaryEntity(
    var IDDictionary : Any? = null,
    var DictionaryText : String? = null,
    var IsSelect : Boolean? = null
)
