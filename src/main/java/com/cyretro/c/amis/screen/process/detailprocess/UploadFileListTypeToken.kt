/*
 * A Gson type token that keeps the generic type ArrayList<UploadFileChatEntity> for
 * deserialization.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

class UploadFileListTypeToken : TypeToken<ArrayList<UploadFileChatEntity>>()
