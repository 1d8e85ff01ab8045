/*
 * Performs the same clear, page-1 reset and reload as ClearAndReloadAction; the option popup's
 * edit path hands it to the edit screen.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

class ClearAndReloadPopupCallback(
    private val fragment: ToMeMissionAllowanceFragment
) : () -> Unit {
    override fun invoke() {
        fragment.items.clear()
        fragment.pageIndex = 1
        fragment.getData()
    }
}
