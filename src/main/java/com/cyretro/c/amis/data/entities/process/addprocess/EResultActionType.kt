/*
 * Gives each result action (show, hide, change value) an integer code.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

enum class EResultActionType(val value: Int) {
    SHOW(1),
    HIDE(2),
    CHANGE_VALUE(3),
}
