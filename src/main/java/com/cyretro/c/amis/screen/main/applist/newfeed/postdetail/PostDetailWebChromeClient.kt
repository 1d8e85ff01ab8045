/*
 * Video-capable chrome client for the post detail web view that also drives the screen's loading
 * progress bar from page load progress.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.VideoEnabledWebChromeClient
import com.cyretro.c.amis.customview.VideoEnabledWebView

/**
 * Customize webview chrome client
 */
class PostDetailWebChromeClient(
    nonVideoLayout: View,
    videoLayout: ViewGroup,
    loadingView: View,
    private val activity: PostDetailActivity,
    webView: VideoEnabledWebView
) : VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // The superclass call keeps the base client's own progress handling in place.
        super.onProgressChanged(view, newProgress)
        activity.findViewById<ProgressBar>(R.id.progressBarLoading).progress = newProgress
        // The bar is hidden only when loading reaches 100 while the bar is still visible, so later
        // 100 reports change nothing, and nothing here makes the bar visible again for a new load.
        if (newProgress == 100 && activity.findViewById<ProgressBar>(R.id.progressBarLoading).visibility == View.VISIBLE) {
            activity.findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE
        }
    }
}
