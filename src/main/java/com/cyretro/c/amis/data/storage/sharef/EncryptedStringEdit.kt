/*
 * Base64-encodes the value through CacheFree.encrypt, then removes the key and commits before
 * writing the encoded string and committing again.
 */
package com.cyretro.c.amis.data.storage.sharef

import android.content.SharedPreferences

class EncryptedStringEdit(private val value: String, private val key: String) :
    (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        editor.run {
            val encrypt = CacheFree.encrypt(value)
            remove(key)
            commit()
            putString(key, encrypt)
            commit()
        }
    }
}
