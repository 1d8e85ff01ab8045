package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

/**
 * Sort has no default here, unlike GetListUserGroupParam. Paging starts at page 1 with 20 items.
 */
class MentionUserParam() {
    @SerializedName("Sort") var sort: String? = null
    var PageSize = 20
    var PageIndex = 1
}
