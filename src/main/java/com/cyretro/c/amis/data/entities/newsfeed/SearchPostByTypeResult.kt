/*
 * Splits search results into four nullable PostEntity lists, one each for the PostNews,
 * PostStatus, PostInnovation and PostPoll keys.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

    class SearchPostByTypeResult ( @SerializedName("PostNews") var postNews: ArrayList<PostEntity>? = null,
    @SerializedName("PostStatus") var postStatus: ArrayList<PostEntity>? = null,
    @SerializedName("PostInnovation") var postInnovation: ArrayList<PostEntity>? = null,
    @SerializedName("PostPoll") var postPoll: ArrayList<PostEntity>? = null
    )
