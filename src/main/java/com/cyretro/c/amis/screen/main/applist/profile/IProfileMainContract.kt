/*
 * Pairs the profile screen's view and presenter: the presenter saves profile data, loads the
 * current employee's own record and uploads a vaccine file, and the view receives save success, a
 * possibly null failure message, or the layout config with the avatar-update flag.
 */
package com.cyretro.c.amis.screen.main.applist.profile

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.profile.LayoutConfigEntity
import com.cyretro.c.amis.data.entities.profile.SaveDataProfileParam

interface IProfileMainContract {
    interface IProfileMainView : IBaseView {
        fun onSuccessSave()
        fun onFail(error : String?)
        fun onSuccessGetEmployeeMySelf(
            layoutConfig: LayoutConfigEntity?, isAllowUpdateAvatar: Boolean?
        )
    }

    interface IProfileMainPresenter : IBasePresenter {
        fun onSaveProfile(profile: SaveDataProfileParam?)
        fun getEmployeeMySelf()
        fun onUploadFileVaccine(file: FileModel)
    }
}
