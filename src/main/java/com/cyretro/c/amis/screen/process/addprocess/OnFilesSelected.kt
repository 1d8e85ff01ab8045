/*
 * File-picker callback for the form. It replaces the fragment's listFile with the non-null files
 * from this selection and hands that list to the presenter for upload. It then redraws the
 * adapter.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import java.util.UUID

internal class OnFilesSelected(
    private val fragment: AddProcessFragment
) : (ArrayList<FileModel?>) -> Unit {
    override fun invoke(files: ArrayList<FileModel?>) {
        val fileRandomName = FileModel()
        fileRandomName.fileName =
            UUID.randomUUID().toString() + ".jpg"
        fileRandomName.path = files.firstOrNull()?.file?.absolutePath
        fileRandomName.fileType = EFileType.CAMERA_IMAGE.code
        fileRandomName.file = files.firstOrNull()?.file
        // Clearing first means the upload covers only the current selection; null entries are
        // skipped, so three picks with one null upload two files.
        fragment.listFile.clear()
        files.forEach { item ->
            if (item != null) {
                fragment.listFile.add(item)
            }
        }
        fragment.mPresenter.uploadFile(fragment.listFile)
        fragment.adapter?.notifyDataSetChanged()
    }
}
