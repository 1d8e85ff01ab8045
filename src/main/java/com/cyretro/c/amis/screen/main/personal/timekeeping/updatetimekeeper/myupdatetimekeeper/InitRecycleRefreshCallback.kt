/*
 * Function object that, when invoked, reloads the first page of its fragment's list without
 * appending.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper

class InitRecycleRefreshCallback(private val fragment: MyUpdateTimekeeperFragment) : () -> Unit {
    override fun invoke() {
        refreshList()
    }

    private fun refreshList() {
        fragment.getListDataTimeKeeperUpdate(false)
    }
}
