/*
 * Handles the outcome of an attachment download on the post detail screen. On success it waits one
 * second, closes the progress dialog and opens the downloaded file through a view intent. On error
 * it only closes the dialog, and any exception thrown while dismissing is passed to the common
 * exception handler.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.os.Handler
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import java.io.File

class FileDownloadListener(
    val dialogDownload: DialogDownloadFile,
    val activity: PostDetailActivity,
    val attachment: FileAttachment
) : OnDownloadListener {
    override fun onDownloadComplete() {
        // The no-argument Handler posts to the Looper of the thread that constructs it, and the
        // 1000 ms delay holds the dialog on screen briefly before the viewer opens.
        Handler().postDelayed({
            dialogDownload.dismiss()
            // The file is located only by rebuilding its path from the app root directory and the
            // attachment ID, so this path must match the download's target.
            val file = File(
                "${MISACommon.getRootDirPath(activity)}/${attachment.attachmentID}") // Đường dẫn file.
            activity.startActivity(
                MISACommon.getIntentViewFile(
                    activity,
                    file
                )
            )
        }, 1000)
    }

    override fun onError(error: Error) {
        try {
            dialogDownload.dismiss()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
