/*
 * Declares the view and presenter contract for the group cover crop screen. The activity
 * implements the view, and GroupImageCropPresenter implements the presenter.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail.banner

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import java.io.File

interface IGroupImageCrop {

    interface IGroupImageCropView : IBaseView {
        fun uploadFileSuccess(idFileUpload: String?)
        fun changeCoverImageGroupSuccess()
        fun onFailed()
    }

    interface IGroupImageCropPresenter : IBasePresenter {
        fun uploadImageGroup(file: File, checkNewOrEditImage: String?, groupID: Int?)
    }
}
