package com.cyretro.c.amis.data.entities.propose

/**
 * Sort has no default here, unlike GetListUserGroupParam. Paging starts at page 1 with 20 items.
 */
class MentionUserParam() {
    var Sort: String? = null
    var PageSize = 20
    var PageIndex = 1
}
