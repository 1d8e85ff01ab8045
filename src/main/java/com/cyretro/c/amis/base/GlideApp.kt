package com.cyretro.c.amis.base

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Entry to Glide under the name its generated API would have; the app defines no Glide module,
 * so this hands on to Glide itself.
 */
object GlideApp {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
