/*
 * Receives the user groups chosen for leaving; for the first entry it shows the leave dialog and
 * records its ID on the fragment.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.data.entities.group.UserGroup

/**
 * Callback để xử lý khi leave group được chọn.
 */
class LeaveGroupCallback(private val fragment: GroupDetailFragment) : (ArrayList<UserGroup>) -> Unit {
    override fun invoke(userGroups: ArrayList<UserGroup>) {
        fragment.onLeaveGroupSelected(userGroups)
    }

    private fun GroupDetailFragment.onLeaveGroupSelected(userGroups: ArrayList<UserGroup>) {
        // Assumes a non-empty list; an empty one throws IndexOutOfBoundsException.
        showLeaveDialog(userGroups[0])
        mUserGroupIDSelect = userGroups[0].userGroupID
    }
}
