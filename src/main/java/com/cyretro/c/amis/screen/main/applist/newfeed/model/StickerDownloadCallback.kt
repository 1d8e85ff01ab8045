/*
 * Receives a sticker download result. On success it marks the group downloaded and posts
 * EventDownloadStickerDone on the default EventBus. A false result changes nothing.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.model

import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventDownloadStickerDone
import org.greenrobot.eventbus.EventBus

class StickerDownloadCallback(private val entity: EmotionGroupEntity) : (Boolean) -> Unit {
    fun onDownloadFinished(isDownloaded: Boolean) {
        if (isDownloaded) {
            entity.isDownloaded = true
            EventBus.getDefault().post(EventDownloadStickerDone(entity))
        }
    }

    override fun invoke(isDownloaded: Boolean) = onDownloadFinished(isDownloaded)
}
