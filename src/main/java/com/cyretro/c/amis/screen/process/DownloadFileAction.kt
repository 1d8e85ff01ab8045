/*
 * Exposes a file download as a no-argument function, passing the URL and activity to
 * ProcessCommon.startDownloadFileInProcessComment.
 */
package com.cyretro.c.amis.screen.process

import androidx.appcompat.app.AppCompatActivity

class DownloadFileAction(private val url: String?, private val activity: AppCompatActivity) :
    () -> Unit {
    fun startDownload() {
        // With a null URL, invoking the object does nothing.
        url?.let { safeUrl ->
            ProcessCommon.startDownloadFileInProcessComment(safeUrl, activity)
        }
    }

    override fun invoke() {
        startDownload()
    }
}
