/*
 * Carries a page-comment ID and a page ID, which Gson serializes under capitalized keys; both may
 * be null.
 */
package com.cyretro.c.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

data class CommentRemoveParam(
    @SerializedName("DocumentPageCommentID") var documentPageCommentID: String? = null,
    @SerializedName("DocumentPageID") var documentPageID: Int? = null
)
