/*
 * Wraps a DownloadRequest as a no-argument action, so invoking it cancels that request.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import com.downloader.request.DownloadRequest

/**
 * Action để cancel download request.
 */
class CancelDownloadAction(private val request: DownloadRequest) : () -> Unit {
    override fun invoke() {
        request.cancel()
    }
}
