/*
 * Takes the camera's result for one input field, adds every non-null file to that field's
 * attachments, and uploads the first file as a camera image under a random .jpg name, then
 * refreshes the input list.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import java.util.UUID

/**
 * Lambda Camera Images
 */
class CameraImageCallback(private val inputConfig: InputConfig, private val fragment: ProcessDetailFragment) :
    (ArrayList<FileModel?>) -> Unit {
    override fun invoke(files: ArrayList<FileModel?>) {

        val fileUpload = FileModel()
        fileUpload.fileName = "${UUID.randomUUID()}.jpg"
        // With an empty list the path and file stay null, but the upload is still requested.
        fileUpload.path = files.firstOrNull()?.file?.absolutePath
        fileUpload.fileType = EFileType.CAMERA_IMAGE.code
        fileUpload.file = files.firstOrNull()?.file

        if (inputConfig.attachments.isNullOrEmpty()) {
            inputConfig.attachments = ArrayList()
        }

        // Add the picked files to the attachments
        for (file in files) {
            file ?: continue
            inputConfig.attachments?.add(file) ?: continue
        }

        fragment.mPresenter.uploadFile(arrayListOf(fileUpload))
        fragment.adapter?.notifyDataSetChanged()
    }
}
