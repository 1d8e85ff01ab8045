package com.cyretro.c.amis.common

import android.content.Context
import android.content.SharedPreferences

/**
 * The language the user chose, kept apart from the other caches so that a log-out leaves it.
 */
object CacheLanguage {
    private const val APP_PREF = "CACHE_LANGUAGE"
    private lateinit var prefsShared: SharedPreferences

    fun init(context: Context) {
        prefsShared = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE)
    }

    fun getString(key: String, defaultValue: String? = null): String? = prefsShared.getString(key, defaultValue)

    fun setString(key: String, value: String?) {
        prefsShared.edit().putString(key, value).apply()
    }
}
