package com.cyretro.c.amis.customview.camera.core

import android.graphics.Bitmap
import com.cyretro.c.amis.common.BitmapPngWriter
import com.cyretro.c.amis.common.MISACommon
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

object Converters {
    /** Writes the bitmap to a new png file off the main thread, then hands the file on. */
    fun convertBitmapToFile(bitmap: Bitmap, consumer: (File) -> Unit): Disposable =
        Single.fromCallable {
            val file = MISACommon.getImageUrlPng()!!
            FileOutputStream(file).use { BitmapPngWriter(bitmap).invoke(it) }
            file
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ consumer(it) }, { MISACommon.handleException(it) })
}
