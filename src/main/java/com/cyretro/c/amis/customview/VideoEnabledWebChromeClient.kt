package com.cyretro.c.amis.customview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

/**
 * Shows a page's full-screen video in videoLayout in place of nonVideoLayout, and puts the page
 * back when the video leaves full screen. loadingView shows while the video loads.
 */
open class VideoEnabledWebChromeClient(
    private val nonVideoLayout: View,
    private val videoLayout: ViewGroup,
    private val loadingView: View,
    private val webView: VideoEnabledWebView
) : WebChromeClient() {
    private var videoView: View? = null
    private var callback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        videoView = view
        this.callback = callback
        nonVideoLayout.visibility = View.INVISIBLE
        videoLayout.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        videoLayout.visibility = View.VISIBLE
    }

    override fun onHideCustomView() {
        videoView?.let { videoLayout.removeView(it) }
        videoView = null
        videoLayout.visibility = View.INVISIBLE
        nonVideoLayout.visibility = View.VISIBLE
        callback?.onCustomViewHidden()
    }

    override fun getVideoLoadingProgressView(): View = loadingView
}
