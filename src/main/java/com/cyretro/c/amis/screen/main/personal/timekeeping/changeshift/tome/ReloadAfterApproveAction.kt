package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

/** Reloads the list after the approve dialog confirms. */
class ReloadAfterApproveAction(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    /**
     * false requests a full reload instead of appending the next page.
     */
    override fun invoke() = fragment.getData(false)
}
