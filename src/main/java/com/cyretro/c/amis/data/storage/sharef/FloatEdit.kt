/*
 * Packages a single Float put as a function that CacheFree.edit runs on its open editor.
 */
package com.cyretro.c.amis.data.storage.sharef

import android.content.SharedPreferences

class FloatEdit (private val key: String,private val value: Float) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        editor.run {
            putFloat(key, value)
        }
    }
}
