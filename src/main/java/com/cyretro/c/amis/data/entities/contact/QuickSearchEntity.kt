package com.cyretro.c.amis.data.entities.contact

/**
 * Both fields default to null, so an empty instance carries no columns and no search value.
 */
data class QuickSearchEntity(
    val Columns: ArrayList<String>? = null,
    val SearchValue:String? = null
)
