/*
 * Uploads a cropped cover image as a multipart form part and reports the outcome to the crop
 * screen. The new-or-existing flag only picks the numeric type passed to changeCoverImageProfile:
 * 1 for IMAGE_NEW and 2 otherwise. Each request shows the loading dialog when it starts, then
 * calls the view's success or failure method and hides the dialog.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.screencrop

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.CoverImage
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProfileCropImagePresenter(
    view: IProfileCropImageActivity.IProfileCropImageActivityView,
    disposable: CompositeDisposable
) : BasePresenter<IProfileCropImageActivity.IProfileCropImageActivityView, BaseModel>(
    view,
    disposable
), IProfileCropImageActivity.IProfileCropImageActivityPresenter {
  override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun changeCoverImageProfile(file: File,checkNewOrEditImage: String?) {
       try {
           // The whole file becomes the request body with a multipart/form-data media type.
           val requestBody = file.asRequestBody(
               "multipart/form-data".toMediaTypeOrNull()
           )
           // The part name and the file name are both random: the name is "file" followed by one
           // UUID, and the file name is a second, separate UUID.
           val fileToUpload = MultipartBody.Part.createFormData(
               "file" + UUID.randomUUID(), UUID.randomUUID().toString(), requestBody
           )
           if (checkNewOrEditImage == "IMAGE_NEW") {
               // If model is null, no request runs and no view callback fires.
               model?.async(this, apiService.changeCoverImageProfile(1, fileToUpload), object : ICallbackResponse<CoverImage?> {
                   override fun onFail(error: String?) {
                       view.onFailed()
                       view.hideDialogLoading()
                   }

                   override fun onStart() {
                       // Shows the dialog before delegating to the interface's default onStart.
                       view.showDialogLoading()
                       super.onStart()
                   }

                   override fun onSuccess(response: CoverImage?) {
                       // changeCoverImageProfileSuccess finishes the activity before the dialog is
                       // hidden.
                       view.changeCoverImageProfileSuccess()
                       view.hideDialogLoading()
                   }

               })
           } else {
               // Same as the branch above except that type 2 is sent.
               model?.async(this, apiService.changeCoverImageProfile(2, fileToUpload), object : ICallbackResponse<CoverImage?> {
                   override fun onFail(error: String?) {
                       view.onFailed()
                       view.hideDialogLoading()
                   }

                   override fun onStart() {
                       view.showDialogLoading()
                       super.onStart()
                   }

                   override fun onSuccess(response: CoverImage?) {
                   view.changeCoverImageProfileSuccess()
                       view.hideDialogLoading()
                   }

               })
           }

       }catch (ex:Exception){
           // Exceptions raised while building the request or starting the call go to
           // handleException; the view is not notified, so no error message appears.
           MISACommon.handleException(ex)
       }
    }

}
