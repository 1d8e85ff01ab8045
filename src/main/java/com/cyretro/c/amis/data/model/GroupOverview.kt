package com.cyretro.c.amis.data.model

import com.google.gson.annotations.SerializedName
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.User

/**
 * A group as the current user sees it: the group, the user's membership, whether the user
 * administers it (and is its last admin) and how many join requests wait.
 */
data class GroupOverview(
    @SerializedName("User") var user: User? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("IsAdminGroup") var isAdminGroup: Boolean? = null,
    @SerializedName("IsLastAdmin") var isLastAdmin: Boolean? = null,
    @SerializedName("Pendings") var pendings: Int? = null
)
