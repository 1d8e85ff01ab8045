/*
 * A paged search request whose defaults ask for page 1 of 20 items, with an optional Filter and
 * QuickSearchMention.
 */
package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class MentionUserBodyRequest {
    @SerializedName("Filter") var filter: String? = null
    @SerializedName("QuickSearch") var quickSearch: QuickSearchMention? = null
    @SerializedName("PageSize") var pageSize = 20
    @SerializedName("PageIndex") var pageIndex = 1
}
