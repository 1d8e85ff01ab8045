/*
 * Contract for the presenter that uploads attachments and reports completion through a callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseattactment

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.file.FileModel

interface IChooseAttactmentPresenter : IBasePresenter {
    fun uploadFileAttachment(files: ArrayList<FileModel>, uploadDone: () -> Unit)
}
