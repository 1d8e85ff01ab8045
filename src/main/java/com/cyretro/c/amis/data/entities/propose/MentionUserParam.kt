/*
 * Holds paging settings for user mentions: index 1, size 20, and a null sort until set.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

class MentionUserParam() {
    @SerializedName("Sort") var sort: String? = null
    @SerializedName("PageSize") var pageSize = 20
    @SerializedName("PageIndex") var pageIndex = 1
}
