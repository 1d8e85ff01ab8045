/*
 * Holds one comment on a document page as Gson maps it to and from JSON. Every property is
 * nullable and defaults to null, so keys missing from the JSON stay null.
 */
package com.cyretro.c.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

/**
 * The date fields stay raw strings, and nothing here parses them.
 */
data class CommentObject(
    @SerializedName("DocumentPageID") var documentPageID: Int? = null,
    @SerializedName("Author") var author: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("Body") var body: String? = null,
    @SerializedName("PostedDate") var postedDate: String? = null,
    @SerializedName("UserComment") var userComment: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("DocumentPageCommentID") var documentPageCommentID: String? = null
)
