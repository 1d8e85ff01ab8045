package com.cyretro.c.amis.data.entities.newsfeed.comment

/**
 * Paged request for users to mention. The defaults ask for page 1 with 20 items.
 */
class MentionUserBodyRequest {
    var Filter: String? = null
    var QuickSearch: QuickSearchMention? = null
    var PageSize = 20
    var PageIndex = 1
}
