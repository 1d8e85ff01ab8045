/*
 * Tells the row click callback which part of a process row was tapped.
 */
package com.cyretro.c.amis.screen.process.createdprocess.binder

enum class ETypeClick {
    CLICK_FAVORITE,
    CLICK_ITEM,
}
