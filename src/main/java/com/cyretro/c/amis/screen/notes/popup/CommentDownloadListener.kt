/*
 * Reacts to a file download's outcome with the progress dialog open. On completion it waits one
 * second, closes the dialog and opens the saved file with a view intent. On error it closes the
 * dialog at once and shows a retry toast.
 */
package com.cyretro.c.amis.screen.notes.popup

import android.app.Activity
import android.os.Handler
import android.util.Log

import com.downloader.Error
import com.downloader.OnDownloadListener
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile

import java.io.File

class CommentDownloadListener(
    private val dialogDownload: DialogDownloadFile,
    private val activity: Activity,
    private val fileName: String
) : OnDownloadListener {

    override fun onDownloadComplete() {
        Log.d("devuser", "OnDownloadListener")
        // Handler() posts to the calling thread's looper, so this listener must be created on a
        // thread that has one.
        Handler().postDelayed({
            dialogDownload.dismiss()
            // Rebuilds the path from the app root directory and fileName, so the download must
            // have been saved under that same directory and name.
            val fullFileName = "${MISACommon.getRootDirPath(activity)}/$fileName"
            val fileView = File(fullFileName)
            activity.startActivity(MISACommon.getIntentViewFile(activity, fileView))
        }, 1000)
    }

    override fun onError(error: Error) {
        Log.d("devuser", "onError${error}")
        dialogDownload.dismiss()
        MISACommon.showToastError(activity, activity.getString(R.string.error_retry_1))
    }


}
