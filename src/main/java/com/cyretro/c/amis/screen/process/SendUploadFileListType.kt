/*
 * Preserves the UploadFileChatEntity list type at runtime for Gson deserialization.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

class SendUploadFileListType :TypeToken<ArrayList<UploadFileChatEntity>>()
