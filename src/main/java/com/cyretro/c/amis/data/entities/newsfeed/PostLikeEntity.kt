/*
 * Holds one Gson-mapped, Serializable record tying a post, comment and user together with like
 * flags.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

import java.io.Serializable

    /**
     * As a data class, equality and hashCode compare all seven fields; IsLike defaults to false,
     * the rest to null.
     */
    data class PostLikeEntity(
            @SerializedName("PostID") var postID: Int?=null,
            @SerializedName("CommentID") var commentID: String?=null,
            @SerializedName("ParentCommentID") var parentCommentID: String?=null,
            @SerializedName("UserID") var userID: String? = null,
            @SerializedName("LikeType") var likeType: Int? = null,
            @SerializedName("UserName") var userName: String? = null,
            @SerializedName("IsLike") var isLike: Boolean? = false
        ):Serializable
