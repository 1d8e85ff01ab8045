/*
 * Request body linking one post to archive folders, with postID defaulting to 0.
 */
package com.cyretro.c.amis.data.entities.savedpost

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * ListArchiveFolderID has no SerializedName, so Gson writes it under its Kotlin name.
 */
data class InsertArchivePost(
    @SerializedName("PostID") var postID : Int = 0,
    var ListArchiveFolderID : ArrayList<String>
)
