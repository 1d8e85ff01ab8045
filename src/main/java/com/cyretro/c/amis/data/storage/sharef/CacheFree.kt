/*
 * Wraps one private SharedPreferences file for typed reads and writes, and init must run first to
 * set prefsShared. Each set method builds a small editor function such as IntEdit and hands it to
 * edit, which opens an editor, runs the function, applies in the background and logs any
 * exception. Getters read prefsShared directly and fall back to a default when a key is absent.
 * putStringEncrypt and getStringDecrypt pass string values through Base64.
 */
package com.cyretro.c.amis.data.storage.sharef

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import com.cyretro.c.amis.common.MISACommon

object CacheFree {
    const val APP_PREF = "CACHE_FREE"

    private const val TAG = "CACHE_FREE"

    private val salt = byteArrayOf(
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00
    )

    /**
     * Before init runs, reading this throws; edit catches that and only logs, but getters,
     * clearByKey and clear let it propagate.
     */
    private lateinit var prefsShared: SharedPreferences

    fun init(application: Application) {
        prefsShared = application.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE)
    }

    private fun edit(operator: (SharedPreferences.Editor) -> Unit) {
        try {
            prefsShared.edit().apply {
                operator(this)
                apply()
            }
        } catch (e: Exception) {
            // An exception without a message is swallowed with nothing logged.
            e.message?.let { Log.e(TAG, it) }
        }
    }

    fun setString(key: String, value: String?) {
        edit(StringEdit(key, value))
    }

    fun setInt(key: String, value: Int) {
        edit(IntEdit(key, value))
    }

    fun setLong(key: String, value: Long) {
        edit(LongEdit(key, value))
    }

    fun setFloat(key: String, value: Float) {
        edit(FloatEdit(key, value))
    }

    fun setBoolean(key: String, value: Boolean) {
        edit(BooleanEdit(key, value))
    }

    fun putStringEncrypt(key: String, value: String) {
        // EncryptedStringEdit's constructor takes the value first, so the arguments appear in
        // reverse of this method's order.
        edit(EncryptedStringEdit(value, key))
    }

    fun getStringDecrypt(key: String): String {
        // A missing key yields "" here, which decrypt turns into "" rather than attempting to
        // decode.
        val string = prefsShared.getString(key, "")
        return decrypt(string ?: "")
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return prefsShared.getInt(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return prefsShared.getBoolean(key, defaultValue)
    }

    fun getString(key: String, defaultValue: String? = null): String? {
        return prefsShared.getString(key, defaultValue)
    }

    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return prefsShared.getFloat(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long = 0): Long {
        return prefsShared.getLong(key, defaultValue)
    }

    // Base64-encodes the UTF-8 bytes of a String value
    fun encrypt(text: String): String {
        return if (MISACommon.isNullOrEmpty(text).not()) {
            // Flag 0 is Base64.DEFAULT, which wraps lines and appends a newline; for example, "ab"
            // becomes "YWI=" followed by a newline.
            Base64.encodeToString(text.toByteArray(charset("UTF-8")), 0)
        } else ""
    }

    // Base64-decodes a String value as UTF-8
    fun decrypt(encrypted: String): String {
        return if (MISACommon.isNullOrEmpty(encrypted).not()) {
            String(Base64.decode(encrypted, 0), charset("UTF-8"))
        } else ""
    }

    fun clearByKey(key: String): Boolean {
        // commit writes synchronously and returns whether it succeeded, unlike clear, which
        // applies in the background and reports nothing.
        return prefsShared.edit().remove(key).commit()
    }

    fun clear() {
        prefsShared.edit().clear().apply()
    }
}
