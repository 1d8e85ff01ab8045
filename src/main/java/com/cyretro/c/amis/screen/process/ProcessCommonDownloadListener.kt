/*
 * Handles the outcome of one file download: success waits a second, closes the dialog and opens
 * the saved file in a viewer; failure closes the dialog and shows a retry error toast.
 */
package com.cyretro.c.amis.screen.process

import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import java.io.File

internal class ProcessCommonDownloadListener(
    val dialogDownload: DialogDownloadFile,
    val activity: AppCompatActivity,
    val id: String
) :
    OnDownloadListener {
    override fun onDownloadComplete() {
        Log.d("devuser", "OnDownloadListener")

        Handler().postDelayed({
            dialogDownload.dismiss()
            // The file is looked up as the root directory joined with id, so id must match the
            // downloaded file's name.
            val filePath = MISACommon.getRootDirPath(activity) + "/$id"
            activity.startActivity(MISACommon.getIntentViewFile(activity, File(filePath)))
        }, 1000)
    }

    override fun onError(error: Error) {
        Log.d("devuser", "onError$error")
        dialogDownload.dismiss()
        activity.let {
            MISACommon.showToastError(it, it.getString(R.string.error_retry_1))
        }

    }

}
