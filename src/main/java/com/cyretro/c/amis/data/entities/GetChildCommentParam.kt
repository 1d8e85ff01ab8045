/*
 * Gson-serialized paging request for one comment's child comments, defaulting to page 1 with five
 * items.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

data class GetChildCommentParam(
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("PageSize") var pageSize: Int = 5,
    @SerializedName("CommentID") var commentID: String
)
