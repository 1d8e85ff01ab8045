/*
 * A Gson body pairing a CommentID with a LikeType and an IsLike flag; all three default to null.
 */
package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class ReactionCommentParam(
    @SerializedName("CommentID") var commentID: String? = null,
    @SerializedName("LikeType") var likeType: Int? = null,
    @SerializedName("IsLike") var isLike: Boolean? = null
)
