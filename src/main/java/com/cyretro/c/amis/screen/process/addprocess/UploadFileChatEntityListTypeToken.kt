/*
 * Gives Gson the generic type ArrayList<UploadFileChatEntity> for deserializing JSON arrays.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

class UploadFileChatEntityListTypeToken : TypeToken<ArrayList<UploadFileChatEntity>>()
