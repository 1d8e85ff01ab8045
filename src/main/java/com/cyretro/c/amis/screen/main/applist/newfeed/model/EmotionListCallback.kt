/*
 * Appends the server sticker groups to the list that getEmotionGroup started with the recent
 * group, then hands the merged list to complete, saves it under STICKERS and has the model check
 * which groups are downloaded.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.model

import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class EmotionListCallback(private val entities: ArrayList<EmotionGroupEntity>, private val complete: ((ArrayList<EmotionGroupEntity>?) -> Unit)? = null,
                          private val model: CommentModel, private val activity: BaseActivity<*>) : (ArrayList<EmotionGroupEntity>?) -> Unit {
        fun onEmotionListLoaded(it: ArrayList<EmotionGroupEntity>?) {
        // A null or empty server result is ignored entirely, so complete is not called.
        if (!it.isNullOrEmpty()) {
            entities.addAll(it)
            complete?.invoke(entities)
            AppPreferences.setString("STICKERS", MISACommon.convertObjectToJson(entities))
            model.checkListDownloaded(activity, entities)
        }
    }

    /**
     * Lets an instance be passed as getListEmoji's list-taking complete function.
     */
    override fun invoke(it: ArrayList<EmotionGroupEntity>?) = onEmotionListLoaded(it)
}
