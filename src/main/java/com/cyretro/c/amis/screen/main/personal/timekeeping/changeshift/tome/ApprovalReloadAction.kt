/*
 * Reloads the fragment's data by calling getData(false) when invoked as a no-argument callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

class ApprovalReloadAction(
    private val fragment: ToMeChangeShiftFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.getData(false)
    }

}
