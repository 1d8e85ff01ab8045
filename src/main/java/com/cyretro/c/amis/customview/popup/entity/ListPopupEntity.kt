/*
 * Mutable data holder pairing a nullable name with a nullable integer type.
 */
package com.cyretro.c.amis.customview.popup.entity

data class ListPopupEntity(
    var name: String? = null,
    var type: Int? = null
)
