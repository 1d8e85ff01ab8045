/*
 * Holds one saved post as Gson reads it from JSON: the post's ID, the archive folder it sits in,
 * its state and tenant, and the full post data.
 */
package com.cyretro.c.amis.data.entities.savedpost

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.newsfeed.PostEntity

/**
 * Only createdDate is nullable with a default, so every other field must be passed when this is
 * built in code.
 */
data class ArchivePost(
    @SerializedName("ArchivePostID") var archivePostID: Int,
    @SerializedName("PostID") var postID: Int,
    @SerializedName("ArchiveFolderID") var archiveFolderID: Int,
    @SerializedName("State") var state: Int,
    @SerializedName("TenantID") var tenantID: String,
    @SerializedName("PostData") var postData: PostEntity,
    @SerializedName("CreatedDate") var createdDate : String? = null
)
