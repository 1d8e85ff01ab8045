/*
 * Subclassing TypeToken keeps the UploadFileChatEntity element type for Gson list parsing.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

class RecentUploadFileListType :TypeToken<ArrayList<UploadFileChatEntity>>()
