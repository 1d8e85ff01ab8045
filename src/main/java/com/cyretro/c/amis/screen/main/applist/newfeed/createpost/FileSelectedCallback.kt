/*
 * Callback that receives newly picked files and appends them to the activity's local image list.
 * It then rebuilds the combined image list, revalidates the save button and refreshes the preview
 * view. Any exception is passed to the common handler.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.c.amis.data.entities.file.FileModel

class FileSelectedCallback(private val activity: CreatePostActivity) :
    (ArrayList<FileModel>) -> Unit {
    override fun invoke(files: ArrayList<FileModel>) {
        try {
            activity.apply {
                mListImagesLocal.addAll(files)
                buildImageList()
                validateButtonSave()

                findViewById<ImageNewFeed>(R.id.imgNewFeed).setData(list)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
