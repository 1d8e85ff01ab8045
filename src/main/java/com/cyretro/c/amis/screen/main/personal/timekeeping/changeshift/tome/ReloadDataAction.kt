package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

/** Reloads the list from the start. */
class ReloadDataAction(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    /**
     * false means this is not a load-more call, so the list restarts from its first page.
     */
    override fun invoke() = fragment.getData(false)
}
