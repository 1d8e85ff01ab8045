package com.cyretro.c.amis.data.entities.group

import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.data.response.base.BaseListResponse

/**
 * Joined and suggested groups are held as two separate list responses.
 */
data class GroupSummary (
    var GroupJoined: BaseListResponse<Group>,
    var GroupSuggest: BaseListResponse<Group>
    )
