package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Turns the camera frame into the JPEG bytes that the face service receives.
 */
object CropFaceAsyncTask {
    /**
     * A null frame gives no bytes.
     */
    fun convertBitmapToByteArray(bitmap: Bitmap?): ByteArray {
        if (bitmap == null) return ByteArray(0)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return stream.toByteArray()
    }
}
