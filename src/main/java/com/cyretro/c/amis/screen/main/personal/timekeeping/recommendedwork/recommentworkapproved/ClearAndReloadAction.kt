/*
 * Empties the fragment's items, resets pageIndex to 1, then calls getData, so the fetch runs only
 * after both resets.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

class ClearAndReloadAction(private val fragment: ToMeMissionAllowanceFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.items.clear()
        fragment.pageIndex = 1
        fragment.getData()
    }
}
