package com.cyretro.c.amis.screen.main.applist.group.joinnedgroup

import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.screen.main.applist.group.othergroup.OtherGroupAdapter

/**
 * The groups the user has joined, in the same rows as the other groups; at most [limit] rows,
 * all of them when it is -1.
 */
class JoinedGroupAdapter(limit: Int, listGroup: ArrayList<Group>, groupClickConsumer: (groupId: Int?) -> Unit) :
    OtherGroupAdapter(listGroup, groupClickConsumer) {
    init {
        this.limit = limit
    }
}
