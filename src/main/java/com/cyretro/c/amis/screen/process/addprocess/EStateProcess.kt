/*
 * Process states coded 1 to 3, with value holding each state's integer code.
 */
package com.cyretro.c.amis.screen.process.addprocess

enum class EStateProcess(val value:Int) {
    ADD(1), EDIT(2),DELETE(3)
}
