/*
 * Callback run after the image selection changes. It filters the activity's local files and remote
 * URLs down to the entries still present in the activity's list, keeping that list's order. It
 * then rebuilds the images and refreshes the save button and the preview.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.c.amis.data.entities.file.FileModel

class ImagesSelectedCallback(private val activity: CreatePostActivity) :
    (ArrayList<String>) -> Unit {
    override fun invoke(images: ArrayList<String>) {
        activity.apply {
            if (list.size > 0) {
                val listImage = arrayListOf<FileModel>()
                val listRemote = arrayListOf<String>()

                list.forEach { path ->
                    if (path.startsWith("/")) {
                        for (file in mListImagesLocal) {
                            if (file?.path.equals(path)) {
                                listImage.add(file!!)
                                break
                            }
                        }
                    } else {
                        for (url in mListImageRemote) {
                            if (url == path) {
                                listRemote.add(url)
                                break
                            }
                        }
                    }
                }

                mListImagesLocal = ArrayList<FileModel?>(listImage)
                mListImageRemote = listRemote
            } else {
                // An empty list clears both sources.
                mListImagesLocal.clear()
                mListImageRemote.clear()
            }

            buildImageList()
            validateButtonSave()
            findViewById<ImageNewFeed>(R.id.imgNewFeed).setData(
                this.list
            )
        }
    }
}
