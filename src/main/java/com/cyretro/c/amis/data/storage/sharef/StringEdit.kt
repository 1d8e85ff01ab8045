/*
 * Packages one String put for CacheFree.edit, and a null value makes putString remove the key
 * instead.
 */
package com.cyretro.c.amis.data.storage.sharef

import android.content.SharedPreferences

class StringEdit(private val key: String, private val value: String?) :
    (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        editor.run {
            putString(key, value)
        }
    }
}
