package com.cyretro.c.amis.data.entities.newsfeed

import java.io.Serializable

    /**
     * IsLike starts false while every other field starts null.
     */
    data class PostLikeEntity(
            var PostID: Int?=null,
            var CommentID: String?=null,
            var ParentCommentID: String?=null,
            var UserID: String? = null,
            var LikeType: Int? = null,
            var UserName: String? = null,
            var IsLike: Boolean? = false
        ):Serializable
