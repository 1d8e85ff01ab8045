/*
 * After members are added, shows the added-member message and reloads the member list and group
 * data when the group has privacy type 2 or approval type 2, or the user is not active.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.enums.EUserStatus

/**
 * Action để reload members nếu cần (sau khi add members).
 */
class RefreshMembersIfNeeded(private val fragment: GroupDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshIfMemberAdded()
    }

    private fun GroupDetailFragment.refreshIfMemberAdded() {
        // Branches are checked in order but all run the same three steps; if none matches, nothing
        // happens, for example an active user in a group with neither value equal to 2.
        when {
            mGroupOverview?.group?.groupPrivacy == 2 -> {
                showMessage(getString(R.string.added_member_to_group))
                getListMemberInGroup()
                refreshData()
            }
            mGroupOverview?.group?.groupApprovalType == 2 -> {
                showMessage(getString(R.string.added_member_to_group))
                getListMemberInGroup()
                refreshData()
            }
            mGroupOverview?.user?.userStatus != EUserStatus.USER_ACTIVE.state -> {
                // User not active - reload after add member
                showMessage(getString(R.string.added_member_to_group))
                getListMemberInGroup()
                refreshData()
            }
        }
    }
}
