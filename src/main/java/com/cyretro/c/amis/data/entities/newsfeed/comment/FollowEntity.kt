package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

/**
 * A comment thread: the parent comment and its replies.
 */
data class FollowEntity<T>(
    @SerializedName("Parent") var parent: T? = null,
    @SerializedName("Childs") var childs: ArrayList<T>? = null
)
