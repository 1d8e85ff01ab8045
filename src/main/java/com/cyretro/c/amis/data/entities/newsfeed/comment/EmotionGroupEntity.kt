/*
 * Describes a sticker group whose stickers arrive as one JSON string in Stickers. getListSticker
 * parses that string into StickerEntity items, and getEmotionEntity turns each item into an
 * EmotionEntity that carries a group name and this group's isDownloaded flag. The emotionEntity
 * property only forwards to getEmotionEntity.
 */
package com.cyretro.c.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity

class EmotionGroupEntity(
    var StickerID: Int? = null,
    @SerializedName("StickerGroupName") var stickerGroupName: String? = null,
    var Stickers: String? = null,
    @SerializedName("StickerDefault") var stickerDefault: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null
) {

    /**
     * Not constructor parameters, so they are set after creation. isDownloaded is copied into
     * every EmotionEntity that getEmotionEntity builds.
     */
    var isDownloaded: Boolean = false
    var isRecentGroup: Boolean = false

    fun getListSticker(): ArrayList<StickerEntity>? {
        // When the check holds, parsing is skipped and null is returned.
        if (Stickers.isNullOrEmptyOrBlankValue())
            return null
        // The anonymous TypeToken subclass keeps the generic element type at runtime. The elvis
        // only satisfies the non-null parameter, because Stickers is a var.
        val result: ArrayList<StickerEntity>? =
                MISACommon.convertJsonToList(Stickers ?: "", object : TypeToken<ArrayList<StickerEntity>>() {}.type)
        return result
    }

    // Property form of getEmotionEntity(), as some callers read it.
    val emotionEntity: ArrayList<EmotionEntity>?
        @JvmName("emotionEntity") get() = getEmotionEntity()

    fun getEmotionEntity(): ArrayList<EmotionEntity>? {
        val listEmotion = ArrayList<EmotionEntity>()
        // A null sticker list leaves the loop unrun and returns an empty list, not null.
        getListSticker()?.forEach {
            // If stickerGroupName is null, the text before the first underscore of stickerName is
            // used instead, so "cat_01" gives "cat". If stickerName is null as well, the name is
            // null.
            listEmotion.add(
                    EmotionEntity(
                            stickerGroupName
                                    ?: (it.stickerName?.split("_")
                                    ?: null)?.get(0), it.stickerName,
                            isDownloaded = isDownloaded
                    )
            )
        }
        return listEmotion
    }
}
