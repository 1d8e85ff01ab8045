/*
 * Lets Gson read a JSON array as ArrayList<UploadFileChatEntity> despite erasure.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

class RecentUploadFileListTypeToken : TypeToken<ArrayList<UploadFileChatEntity>>() {
}
