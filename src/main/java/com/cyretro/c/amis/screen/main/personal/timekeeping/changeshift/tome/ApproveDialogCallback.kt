package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

/** Reloads the list after a direct approve. */
class ApproveDialogCallback(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    /**
     * isLoadMore = false drops the loaded pages and fetches from the start.
     */
    override fun invoke() = fragment.getData(isLoadMore = false)
}
