/*
 * One element of the Stickers JSON list that EmotionGroupEntity parses.
 */
package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class StickerEntity(
    @SerializedName("StickerName") var stickerName: String? = null
)
