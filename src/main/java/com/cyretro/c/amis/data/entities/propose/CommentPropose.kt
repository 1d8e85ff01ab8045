package com.cyretro.c.amis.data.entities.propose

import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity

/**
 * This is a plain class, so two instances with identical field values are not equal. Every field
 * defaults to null when absent.
 */
class CommentPropose(
    var PostID: Int? = null,
    var CommentID: String? = null,
    var UserID: String? = null,
    var UserName: String? = null,
    var Body: String? = null,
    var BodyImage: String? = null,
    var PostedDate: String? = null,
    var CommentsLike: ArrayList<PostLikeEntity>? = null,
    var CommentsLikeCount: Int? = null,
    var TenantID: String? = null,
    var Id: String? = null,
    var CreatedDate: String? = null,
    var ModifiedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedBy: String? = null
)
