/*
 * Two ways of adding a process, coded 1 for a plain add and 2 for a clone.
 */
package com.cyretro.c.amis.screen.process.addprocess

enum class ETypeAdd(val value:Int) {
    ADD(1), CLONE(2)
}
