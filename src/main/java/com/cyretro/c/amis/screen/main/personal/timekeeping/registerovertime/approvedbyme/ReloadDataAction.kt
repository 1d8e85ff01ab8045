/*
 * Reloads only the fragment's list, with no callback or event; OwnerOptionCallback passes it to
 * AddEditOvertime when editing an entry.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

class ReloadDataAction(val fragment: ToMeOverTimeFragment) : () -> Unit {
    override fun invoke() {
        reloadData()
    }

    private fun reloadData() {
        fragment.getData(false)
    }
}
