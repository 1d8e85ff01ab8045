package com.cyretro.c.amis.data.entities.notesmodule

/**
 * Pairs a comment ID with its page ID; both default to null.
 */
data class CommentRemoveParam(
    var DocumentPageCommentID: String? = null,
    var DocumentPageID: Int? = null
)
