/*
 * Captures the full generic type ArrayList<EmotionGroupEntity> so Gson can deserialize a JSON
 * array into it.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity

internal class EmotionGroupListType : TypeToken<ArrayList<EmotionGroupEntity>>()
