/*
 * Declares the crop screen's contract: the presenter uploads a cropped file tagged as new or
 * existing, and the view is told of success or failure.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.screencrop

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import java.io.File

interface IProfileCropImageActivity {
    interface IProfileCropImageActivityView : IBaseView {
        fun changeCoverImageProfileSuccess()
        fun onFailed()
    }

    interface IProfileCropImageActivityPresenter : IBasePresenter {
        fun changeCoverImageProfile(file: File,checkNewOrEditImage: String?)

    }


}
