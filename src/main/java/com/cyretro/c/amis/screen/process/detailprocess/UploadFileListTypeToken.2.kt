package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

/**
 * The subclass keeps the ArrayList<UploadFileChatEntity> element type available to Gson at
 * runtime.
 */
class UploadFileListTypeToken : TypeToken<ArrayList<UploadFileChatEntity>>() {}
