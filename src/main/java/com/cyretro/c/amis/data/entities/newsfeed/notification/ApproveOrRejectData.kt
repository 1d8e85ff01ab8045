/*
 * Holds the post title that Gson reads from the "PostTitle" JSON key.
 */
package com.cyretro.c.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

data class ApproveOrRejectData(
    @SerializedName("PostTitle") var postTitle: String? = null,
    )
