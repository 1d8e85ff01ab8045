/*
 * Gives Gson the full ArrayList<UploadFileChatEntity> type, which erasure would otherwise drop.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

class UploadFileChatListTypeToken: TypeToken<ArrayList<UploadFileChatEntity>>()
