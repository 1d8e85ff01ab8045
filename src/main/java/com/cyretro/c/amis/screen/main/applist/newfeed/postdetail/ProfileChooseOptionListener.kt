/*
 * Reacts to choices made in the profile option bottom sheet on the post detail screen. Camera
 * starts the capture activity, and picture opens an image chooser dialog; each runs inside a
 * requestPermissionCameras callback. Images picked in the dialog are handed to the activity's
 * attactCommentImage.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import android.content.Intent

import com.cyretro.c.amis.customview.camera.CameraActivity
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption

class ProfileChooseOptionListener(
    private val option: BottomSheetProfileChooseOption,
    private val activity: PostDetailActivity
) : BottomSheetProfileChooseOption.IProfileChooseOption {

    override fun onDeleteProfileImage() {
        TODO("Not yet implemented")
    }

    override fun onEditChooseCamera() {
        TODO("Not yet implemented")
    }

    override fun onEditChoosePicture() {
        TODO("Not yet implemented")
    }

    override fun onChooseCamera() {
        // The intent is built from the sheet's activity but launched through the post detail
        // activity's result launcher, so the capture result returns to that activity's registered
        // callback.
        activity.requestPermissionCameras {
            val intent = Intent(option.mActivity, CameraActivity::class.java)
            activity.startForResult.launch(intent)
        }
    }

    override fun onChoosePicture() {
        // Permission is requested through the sheet's activity here, while the dialog is shown on
        // the post detail activity's fragment manager with no tag, starting from an empty image
        // list in SINGLE mode.
        option.mActivity.requestPermissionCameras {
            ChooseImageDialogFragment.newInstance(
                arrayListOf(),
                EChooseImageType.SINGLE
            ).setDoneConsumer { listImages ->
                activity.attactCommentImage(listImages)
            }.show(activity.supportFragmentManager, null)
        }
    }
}
