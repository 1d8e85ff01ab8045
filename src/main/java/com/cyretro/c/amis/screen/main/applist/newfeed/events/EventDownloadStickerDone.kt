package com.cyretro.c.amis.screen.main.applist.newfeed.events

import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity

/**
 * Sự kiện khi tải về 1 list Sticker
 * */
class EventDownloadStickerDone(val stickerGroupEntity: EmotionGroupEntity)
