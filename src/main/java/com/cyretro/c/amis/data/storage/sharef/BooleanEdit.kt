/*
 * Packages a single Boolean put as a function that CacheFree.edit runs on its open editor.
 */
package com.cyretro.c.amis.data.storage.sharef

import android.content.SharedPreferences

class BooleanEdit(private val key: String, private val value: Boolean) :
    (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        editor.run {
            putBoolean(key, value)
        }
    }
}
