/*
 * Maps one comment record from JSON through Gson, each annotated property reading the key named in
 * its SerializedName. Every property is nullable with a null default, so keys missing from the
 * JSON leave their property null.
 */
package com.cyretro.c.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity

/**
 * This is a plain class, not a data class, so two instances with equal values still compare
 * unequal and there is no copy(). CommentsLikeCount has no annotation, so Gson's default naming
 * reads the key CommentsLikeCount.
 */
class CommentPropose(
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("CommentID") var commentID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("Body") var body: String? = null,
    @SerializedName("BodyImage") var bodyImage: String? = null,
    @SerializedName("PostedDate") var postedDate: String? = null,
    @SerializedName("CommentsLike") var commentsLike: ArrayList<PostLikeEntity>? = null,
    var CommentsLikeCount: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Id") var id: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null
)
