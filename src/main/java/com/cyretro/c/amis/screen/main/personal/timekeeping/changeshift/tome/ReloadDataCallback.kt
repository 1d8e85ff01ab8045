package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

/** Reloads the list from the start. */
class ReloadDataCallback(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    /**
     * isLoadMore = false restarts paging from the first page.
     */
    override fun invoke() = fragment.getData(isLoadMore = false)
}
