/*
 * Defines two popup list kinds, each carrying an integer type code.
 */
package com.cyretro.c.amis.customview.popup.entity

enum class EListPopup(val type: Int) {
    NORMAL(1),
    DELETE(2),
}
