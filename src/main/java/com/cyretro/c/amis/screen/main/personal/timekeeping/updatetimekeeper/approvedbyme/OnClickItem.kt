/*
 * Callback that reports whether a list item is selected.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

interface OnClickItem {
    fun onClickItem(isSelect: Boolean)
}
