/*
 * Wraps a download request as a no-argument function, so invoking the object cancels that request.
 */
package com.cyretro.c.amis.screen.process

import com.downloader.request.DownloadRequest

class CancelDownloadAction(private val request: DownloadRequest) : () -> Unit {
    fun cancelDownload() {
        request.cancel()
    }

    override fun invoke() {
        cancelDownload()
    }
}
