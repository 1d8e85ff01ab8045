/*
 * Receives the post's delete and system flags and opens the fragment's post option menu with
 * permissions computed from the group overview and cached user.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.enums.EUserStatus
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

/**
 * Callback để show options cho post.
 */
class PostOptionsCallback(
    private val fragment: GroupDetailFragment,
    private val entity: PostEntity,
    private val position: Int
) : (Boolean, Boolean) -> Unit {
    override fun invoke(isDelete: Boolean, isSYS: Boolean) {
        fragment.showPostOptions(isDelete, isSYS, entity, position)
    }

    private fun GroupDetailFragment.showPostOptions(
        isDelete: Boolean,
        isSYS: Boolean,
        entity: PostEntity,
        position: Int
    ) {
        // The first argument is true when the author matches the cached user, or when the overview
        // marks the user as group admin and MISACommon.isMisa() is false; the last argument is
        // true for an ADMIN user status.
        showPostOption(
            (!MISACommon.isMisa() && mGroupOverview?.isAdminGroup == true) ||
                    (entity.authorID == AppPreferences.cacheUser.userID),
            entity,
            position,
            isSYS,
            mGroupOverview?.user?.userStatus == EUserStatus.ADMIN.state
        )
    }
}
