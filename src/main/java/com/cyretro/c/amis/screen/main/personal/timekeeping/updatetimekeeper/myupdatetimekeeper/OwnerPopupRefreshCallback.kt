/*
 * Function object used after editing from the owner menu; when invoked, it reloads the fragment's
 * first page.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper

class OwnerPopupRefreshCallback(private val fragment: MyUpdateTimekeeperFragment) : () -> Unit {
    override fun invoke() {
        refreshList()
    }

    private fun refreshList() {
        fragment.getListDataTimeKeeperUpdate(false)
    }
}
