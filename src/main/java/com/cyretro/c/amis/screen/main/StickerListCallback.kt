/*
 * Handles the sticker-category response from MISAService: on success it builds the in-memory
 * sticker list with an empty "st_recent" category first and the returned categories after it, then
 * caches that list as JSON through MISACache. Any exception, including a response body of the
 * wrong type, is passed to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.screen.chat.common.ContextCommon
import com.cyretro.c.amis.screen.chat.common.MISACommon
import com.cyretro.c.amis.screen.chat.entity.StickerCategoryEntity
import com.cyretro.c.amis.screen.chat.service.MISAService
import com.cyretro.c.amis.screen.chat.service.StickerResult
import com.cyretro.c.amis.screen.chat.util.MISACache
import org.apache.commons.collections4.CollectionUtils

class StickerListCallback : MISAService.OnResponse {
    override fun <T : Any?> onResponse(bodyResponse: T) {
        try {
            // A body that is not a StickerResult throws here and is handled by the catch below.
            val response = bodyResponse as StickerResult
            if (response.isSuccess) {
                val recent = StickerCategoryEntity().apply {
                    name = "st_recent"
                }
                // Fills and caches the in-memory list only when it is null or empty. When it
                // already has items, the response is ignored and the cache is untouched.
                if (CollectionUtils.isEmpty(AMISApplication.listMisaSticker)) {
                    AMISApplication.listMisaSticker = ArrayList()
                    // The recent category starts empty; the response categories follow it from
                    // index 1 onward.
                    recent.listSticker = ArrayList()
                    AMISApplication.listMisaSticker?.apply {
                        add(recent)
                    }
                    AMISApplication.listMisaSticker?.addAll(response.data)

                    MISACache.getInstance().putString("KEY_CACHE_LIST_MISA_STICKER", ContextCommon.convertJsonToString(AMISApplication.listMisaSticker))
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCallReload() {
    }

    override fun onError(throwable: Throwable) {
    }
}
