package com.cyretro.c.amis.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A web view with scripts on, whose videos can go full screen through VideoEnabledWebChromeClient.
 */
@SuppressLint("SetJavaScriptEnabled")
class VideoEnabledWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
    }
}
