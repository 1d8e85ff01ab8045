/*
 * Closes the download dialog when a group attachment download ends, and on success opens the
 * downloaded file in a viewer activity found under the activity's root directory by attachment ID.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail

import android.os.Handler
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.c.amis.data.entities.insertpost.FileAttachment
import java.io.File

class GroupDownloadListener(
    private val dialogDownload: DialogDownloadFile,
    private val fragment: GroupDetailFragment,
    private val item: FileAttachment
) : OnDownloadListener {
    override fun onDownloadComplete() {
        // Waits one second before dismissing and opening the file.
        Handler().postDelayed({
            dialogDownload.dismiss()
            // The dialog is dismissed first, so it closes even when the fragment has been
            // detached; opening is skipped then because startActivity needs an attached fragment.
            if (!fragment.isAdded) return@postDelayed
            val picketAppFile =
                File("${MISACommon.getRootDirPath(fragment.mActivity)}/${item.attachmentID}")
            fragment.startActivity(
                MISACommon.getIntentViewFile(
                    fragment.mActivity,
                    picketAppFile
                )
            )
        }, 1000)
    }

    override fun onError(error: Error) {
        // Failure only closes the dialog.
        dialogDownload.dismiss()
    }
}
