package com.cyretro.c.amis.data.entities

/**
 * Defaults ask for page 1 with 5 items; CommentID must always be given.
 */
data class GetChildCommentParam(
    var PageIndex: Int = 1,
    var PageSize: Int = 5,
    var CommentID: String
)
