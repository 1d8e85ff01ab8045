/*
 * Gson request body pairing a group ID with a cover image string.
 */
package com.cyretro.c.amis.data.param.coverimage

import com.google.gson.annotations.SerializedName

data class DeleteImageGroupParam (
    @SerializedName("GroupID") var groupID: Int?=null,
    @SerializedName("CoverImage") var coverImage : String ?=null
)
