package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

/** Reloads the list after a forward. */
class ForwardDialogCallback(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    /**
     * isLoadMore = false drops the loaded pages and fetches from the start.
     */
    override fun invoke() = fragment.getData(isLoadMore = false)
}
