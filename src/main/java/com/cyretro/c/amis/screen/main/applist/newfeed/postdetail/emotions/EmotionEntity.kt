/*
 * Holds one sticker's group name, sticker name and selection and download flags, plus whether it
 * belongs to the recent group.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.emotions

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

class EmotionEntity(
    var stickerGroupName: String? = null,
    var stickerName: String? = null,
    var isSelected: Boolean = false,
    var isDownloaded :Boolean = false
) : BaseEntity() {
    var isRecentGroup:Boolean = false
}
