/*
 * Works as a function over a list of EmotionGroupEntity. Callers share one object through the
 * companion instance.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity

class EmotionGroupsConsumer : (ArrayList<EmotionGroupEntity>) -> Unit {
    companion object {
        val instance: EmotionGroupsConsumer = EmotionGroupsConsumer()
    }

    /**
     * Calling the object forwards the list to handleEmotionGroups, whose body does no work.
     */
    override fun invoke(messagePayload: ArrayList<EmotionGroupEntity>) {
        handleEmotionGroups(messagePayload)
    }

    fun handleEmotionGroups(emotionGroups: ArrayList<EmotionGroupEntity>) {

    }
}
