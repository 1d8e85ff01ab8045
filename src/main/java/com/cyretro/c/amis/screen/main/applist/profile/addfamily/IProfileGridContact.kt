/*
 * MVP contract for the profile grid screen: the presenter saves profile parameters and uploads a
 * file, and the view receives the upload result and a save confirmation.
 */
package com.cyretro.c.amis.screen.main.applist.profile.addfamily

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.profile.SaveDataProfileParam

interface IProfileGridContact {
    interface IProfileGridView : IBaseView {
        /**
         * The uploaded file data may arrive as null.
         */
        fun onSuccessUploadFile(file: DataUploadFileEntity?)
        fun onSuccessSave()
    }

    interface IProfileGridPresenter : IBasePresenter {
        fun onSaveProfile(param: SaveDataProfileParam?)
        fun onUploadFileVaccine(file: FileModel)
    }
}
