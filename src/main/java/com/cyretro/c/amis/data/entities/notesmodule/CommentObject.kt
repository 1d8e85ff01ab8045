package com.cyretro.c.amis.data.entities.notesmodule

/**
 * Every field is nullable and defaults to null, so any subset can be filled.
 */
data class CommentObject(
    var DocumentPageID: Int? = null,
    var Author: String? = null,
    var Email: String? = null,
    var Body: String? = null,
    var PostedDate: String? = null,
    var UserComment: String? = null,
    var CreatedDate: String? = null,
    var DocumentPageCommentID: String? = null
)
