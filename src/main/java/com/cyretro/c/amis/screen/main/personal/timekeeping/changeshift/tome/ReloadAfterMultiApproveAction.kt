package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

/** Reloads the list after the multi-approve dialog confirms. */
class ReloadAfterMultiApproveAction(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    /**
     * false requests a fresh first page rather than the next page.
     */
    override fun invoke() = fragment.getData(false)
}
