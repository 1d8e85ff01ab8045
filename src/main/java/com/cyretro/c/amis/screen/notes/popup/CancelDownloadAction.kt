/*
 * Wraps a download request as a no-argument function that cancels it when invoked.
 */
package com.cyretro.c.amis.screen.notes.popup

import com.downloader.request.DownloadRequest

class CancelDownloadAction(val request: DownloadRequest) : () -> Unit{

    fun cancelDownload(){
        request.cancel()
    }

    override fun invoke() {
        cancelDownload()
    }
}
