/*
 * Wraps one private SharedPreferences file as a process-wide key-value store with typed getters
 * and setters. init must run before any other member, because prefsShared is lateinit and reading
 * it earlier throws. Setters go through edit, which applies changes asynchronously and logs
 * exceptions instead of rethrowing them. Strings can also be stored Base64-encoded with
 * putStringEncrypt and read back with getStringDecrypt.
 */
package com.cyretro.c.amis.data.storage.sharef

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import com.cyretro.c.amis.common.MISACommon
import java.nio.charset.Charset

object CacheEnvironment {
    private const val TAG = "ENVIRONMENT_TMS"
    const val APP_PREF = "ENVIRONMENT_TMS"
    private lateinit var prefsShared: SharedPreferences
    private val salt = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)

    // Base64 encoding only; an empty text gives an empty string
    fun encrypt(text: String): String {
        return if (!MISACommon.isNullOrEmpty(text)) {
            Base64.encodeToString(
                text.toByteArray(Charset.forName("UTF-8")),
                Base64.DEFAULT
            )
        } else ""
    }

    /**
     * Reverses encrypt by decoding Base64 and reading the bytes as UTF-8; an empty input returns
     * an empty string without decoding.
     */
    fun decrypt(encrypted: String): String {
        return if (!MISACommon.isNullOrEmpty(encrypted)) {
            String(Base64.decode(encrypted, Base64.DEFAULT), Charset.forName("UTF-8"))
        } else ""
    }


    fun setString(
        key: String,
        value: String?
    ) {
        // A null value passed to putString removes the key.
        edit { it.putString(key, value) }
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String? = null): String? {
        return prefsShared.getString(key, defaultValue)
    }

    fun setLong(key: String, value: Long) {
        edit { it.putLong(key, value) }
    }

    fun getLong(key: String, defaultValue: Long = 0): Long {
        return prefsShared.getLong(key, defaultValue)
    }

    fun setFloat(key: String, value: Float) {
        edit { it.putFloat(key, value) }
    }

    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return prefsShared.getFloat(key, defaultValue)
    }

    fun setBoolean(key: String, value: Boolean) {
        edit { it.putBoolean(key, value) }
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return prefsShared.getBoolean(key, defaultValue)
    }

    fun setInt(key: String, value: Int) {
        edit { it.putInt(key, value) }
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return prefsShared.getInt(key, defaultValue)
    }


    /**
     * Stores the value Base64-encoded; an empty value is stored as an empty string.
     */
    fun putStringEncrypt(key: String, value: String) {
        edit {
            val encryptValue = encrypt(value)
            // The remove and put run in the same editor.
            it.remove(key).commit()
            it.putString(key, encryptValue).commit()
        }
    }

    fun getStringDecrypt(key: String): String {
        // A missing key reads as an empty string, which decrypt returns unchanged.
        return decrypt(
            prefsShared.getString(key, "") ?: ""
        )
    }

    /**
     * Builds one editor, lets the caller queue changes on it, then applies them asynchronously.
     */
    private fun edit(operator: (SharedPreferences.Editor) -> Unit) {
        try {
            val editor = prefsShared.edit()
            operator(editor)
            editor.apply()
        } catch (e: Exception) {
            e.message?.let { Log.e(TAG, it) }
        }
    }

    fun clear() {
        // Removes every key, including the environment URL read by getCacheEnv.
        prefsShared.edit().clear().apply()
    }

    fun init(application: Application) {
        prefsShared = application.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getCacheEnv(): String {
        // Returns an empty string when no environment URL has been stored.
        return getString("URL_ENVIRONMENT") ?: ""
    }

    fun clearByKey(key: String): Boolean {
        // Writes synchronously and returns whether the write succeeded; unlike the setters, this
        // call is not wrapped in edit's exception handling.
        return prefsShared.edit().remove(key).commit()
    }
}
