/*
 * Stores a list of per-date shift selections as one JSON string in app preferences. addCache reads
 * the whole list, replaces any entry for the same date and writes it all back.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class CacheRegisterShift {
    companion object {
        private const val KEY_REGISTER_SHIFT = "KEY_REGISTER_SHIFT"

        fun clearCache() {
            AppPreferences.setString(KEY_REGISTER_SHIFT, "")
        }

        fun addCache(itemCache: ItemCache) {
            val cache = getCache()
            // Keeps at most one entry per date. An entry whose Date is equal to the new one, to
            // the millisecond, is removed first, so a replaced date moves to the end.
            cache.find { it.date == itemCache.date }?.let {
                cache.remove(it)
            }
            cache.add(itemCache)
            AppPreferences.setString(KEY_REGISTER_SHIFT, Gson().toJson(cache))
        }

        fun getCache(): ArrayList<ItemCache> {
            return try {
                MISACommon.convertJsonToList(
                    AppPreferences.getString(KEY_REGISTER_SHIFT, "") ?: "",
                    object : TypeToken<ArrayList<ItemCache>>() {}.type
                ) ?: arrayListOf()
            } catch (e: Exception) {
                // Any read or parse failure is reported and an empty list is returned, so the next
                // addCache overwrites the stored string.
                MISACommon.handleException(e)
                arrayListOf()
            }
        }
    }
}
