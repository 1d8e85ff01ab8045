/*
 * Adapts a download request into a no-argument function that cancels the request when called.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.detaildocuments

import com.downloader.request.DownloadRequest

class CancelDownloadAction(private val request: DownloadRequest) : (() -> Unit) {
    override fun invoke() = request.cancel()
}
