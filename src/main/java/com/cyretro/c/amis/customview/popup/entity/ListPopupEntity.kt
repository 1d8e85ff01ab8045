package com.cyretro.c.amis.customview.popup.entity

/**
 * Every field defaults to null, so an empty instance can be created.
 */
data class ListPopupEntity(
    var Name: String? = null,
    var Type: Int? = null
)
