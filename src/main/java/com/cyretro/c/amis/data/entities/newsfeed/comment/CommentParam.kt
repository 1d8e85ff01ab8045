package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.cyretro.c.amis.data.entities.file.SaveFileObject

/**
 * Every field defaults to null, so a caller sets only what applies. CommentImage keeps the earlier
 * image next to CommentAttachments.
 */
class CommentParam(
    var Body: String? = null,
    var BodyImage: String? = null,
    var CommentID: String? = null,
    var ParentCommentID: String? = null,
    var CommentChildID: String? = null,
    var PostID: Int? = null,
    var ListTagUsers: ArrayList<TagUser>? = null,
    var UserCommentInNotify: String? = null,
    var CommentImage: String? = null,//ảnh cũ
    var CommentAttachments: ArrayList<SaveFileObject>? = null,
    var ImageWidth: Int? = null,//Chiều rộng ảnh
    var ImageHeight: Int? = null//Chiều cao ảnh
)
