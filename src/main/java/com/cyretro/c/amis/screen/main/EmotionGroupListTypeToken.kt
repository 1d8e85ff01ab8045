package com.cyretro.c.amis.screen.main

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.newsfeed.comment.EmotionGroupEntity

//TypeToken list emotion group
internal class EmotionGroupListTypeToken : TypeToken<ArrayList<EmotionGroupEntity>>()
