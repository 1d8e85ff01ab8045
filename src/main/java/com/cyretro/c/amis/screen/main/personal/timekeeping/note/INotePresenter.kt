/*
 * Presenter contract for notes. It deletes a note, resolves a file ID to a download URL passed to
 * success, and uploads picked files with an optional consumer for the uploaded entries.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.note

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

interface INotePresenter : IBasePresenter {
    fun deleteNote(note: Note)
    fun getTokenDownload(fileID: String?, success: (urlFile: String) -> Unit)
    fun uploadImage(listFileModel: ArrayList<FileModel>, uploadSuccessConsumer: ((ArrayList<DataUploadFileEntity>) -> Unit)?)
}
