package com.cyretro.c.amis.data.entities.newsfeed.comment

/**
 * LikeType and IsLike are nullable, so either can be left unset.
 */
class ReactionCommentParam(
    var CommentID: String? = null,
    var LikeType: Int? = null,
    var IsLike: Boolean? = null
)
