package com.cyretro.c.amis.screen.main.personal.roombooking.add

import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel

class FileSelectListener(private val fragment: AddRoomBookingFragment) :
    ((ArrayList<FileModel>) -> Unit) {
    override fun invoke(files: ArrayList<FileModel>) {
        uploadSelectedFiles(files)
    }

    /**
     * Every selected file is tagged IMAGE, whatever its actual type. An empty list is still passed
     * on.
     */
    private fun uploadSelectedFiles(files: ArrayList<FileModel>) {
        for (fileModel in files) {
            fileModel?.fileType = EFileType.IMAGE.code
        }
        fragment.mPresenter.uploadFile(files)
    }
}
