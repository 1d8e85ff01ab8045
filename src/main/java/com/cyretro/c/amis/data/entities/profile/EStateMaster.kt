/*
 * Names a master record's edit state, each with a fixed integer code.
 */
package com.cyretro.c.amis.data.entities.profile

enum class EStateMaster(val value: Int) {
    NONE(0),
    ADD(1),
    EDIT(2),
    DELETE(3)
}
