/*
 * Wraps the fragment's getListMemberInGroup as a no-argument action that reloads only the member
 * list, not the group data.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

/**
 * Action để reload members list.
 */
class ReloadMembersAction(private val fragment: GroupDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.reloadMembers()
    }

    private fun GroupDetailFragment.reloadMembers() {
        getListMemberInGroup()
    }
}
