/*
 * Wraps a download request as a no-argument function that cancels the request when invoked.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.downloader.request.DownloadRequest

class DownloadCancelAction (val request: DownloadRequest):()->Unit{
    override fun invoke() {
        request.cancel()
    }

}
