/*
 * Writes the held bitmap as PNG to whatever output stream is passed in, returning whether
 * compression succeeded.
 */
package com.cyretro.c.amis.common

import android.graphics.Bitmap

import java.io.OutputStream

class BitmapPngWriter(
        private val bitmap: Bitmap
) : (OutputStream) -> Boolean {
    override fun invoke(it: OutputStream): Boolean {
        return bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
    }
}
