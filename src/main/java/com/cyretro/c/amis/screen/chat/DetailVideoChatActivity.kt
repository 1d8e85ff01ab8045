/*
 * Full-screen activity that plays a video chat in a WebView. The URL comes from the launching
 * intent, and JavaScript, plugins, zoom and content access are all turned on.
 */
package com.cyretro.c.amis.screen.chat

import android.os.Bundle
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.activity_video_detail_chat.*

class DetailVideoChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MISACommon.setFullStatusBar(this)
        // This runs after the full-status-bar setup and before the layout is inflated, so the
        // content shows through a transparent bar.
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        setContentView(R.layout.activity_video_detail_chat)
        ivBack.onClick {
            finish()
        }
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.supportMultipleWindows()
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.allowContentAccess = true
        // The launcher must supply this extra. If it is missing, the value is null, no URL is
        // loaded and the WebView stays blank.
        val url = intent.getStringExtra("URL_VIDEO_CHAT")
        url?.let {
            webView.loadUrl(it)
        }
    }
}
