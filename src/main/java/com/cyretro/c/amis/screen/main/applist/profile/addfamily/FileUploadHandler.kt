/*
 * Callback that turns a picked file list into one FileModel, marks it as IMAGE and passes it to
 * the presenter's onUploadFileVaccine.
 */
package com.cyretro.c.amis.screen.main.applist.profile.addfamily

import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel

class FileUploadHandler(private val fragment: ProfileGridFragment) :
    (ArrayList<FileModel>) -> Unit {
    override fun invoke(files: ArrayList<FileModel>) {
        onFilesPicked(files)
    }

    fun onFilesPicked(files: ArrayList<FileModel>) {
        val file = FileModel()
        // An empty list leaves file and fileName unset, and the upload is still requested.
        files.firstOrNull()?.let { file.file = it.file }
        file.fileName = files.firstOrNull()?.fileName
        // The type is IMAGE whatever kind of file was picked.
        file.fileType = EFileType.IMAGE.code
        fragment.mPresenter.onUploadFileVaccine(file)
    }
}
