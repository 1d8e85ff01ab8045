/*
 * Defines the profile detail screen's contract. The presenter accepts a profile save request and a
 * vaccine file upload. The view gets a callback when each one succeeds, and the upload callback
 * carries the returned entity.
 */
package com.cyretro.c.amis.screen.main.applist.profile.detailprofile

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.profile.SaveDataProfileParam

interface IProfileDetailContract {
    interface IProfileDetailPresenter : IBasePresenter{
        fun onSaveProfile(param: SaveDataProfileParam?)
        fun onUploadFileVaccine(file: FileModel)
    }

    interface IProfileDetailView :IBaseView{
        fun onSuccessSave()
        fun onSuccessUploadFile(file: DataUploadFileEntity?)
    }
}
