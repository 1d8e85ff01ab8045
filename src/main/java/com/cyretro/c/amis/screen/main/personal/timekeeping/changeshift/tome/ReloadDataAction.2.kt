package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

class ReloadDataAction(
    private val fragment: ToMeChangeShiftFragment
) : Function0<Unit> {

    /**
     * Refreshes the list, calling getData with false.
     */
    override fun invoke() {
        fragment.getData(false)
    }

}
