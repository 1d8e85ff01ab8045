/*
 * Packages a single Long put as a function that CacheFree.edit runs on its open editor.
 */
package com.cyretro.c.amis.data.storage.sharef

import android.content.SharedPreferences

class LongEdit(private val key: String, private val value: Long) :
    (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        editor.run {
            putLong(key, value)
        }
    }
}
