/*
 * Sends the cropped image file as one multipart part through apiService.changeCoverImageGroup and
 * reports the outcome to the view. IMAGE_NEW passes 1 as the first argument, and every other mode
 * passes 2. The two branches are otherwise identical. onStart shows a loading dialog, and both
 * success and failure hide it before calling the view.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail.banner

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class GroupImageCropPresenter(view: IGroupImageCrop.IGroupImageCropView, disposable: CompositeDisposable) :
    BasePresenter<IGroupImageCrop.IGroupImageCropView, BaseModel>(view, disposable), IGroupImageCrop.IGroupImageCropPresenter {


    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Cập nhật ảnh cover nhóm (thêm mới hoặc sửa)
     */
    override fun uploadImageGroup(file: File, checkNewOrEditImage: String?, groupID: Int?) {
        val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // Both the part name ("file" plus a UUID) and the file name are random, so no two calls
        // send the same names.
        val body = MultipartBody.Part.createFormData("file" + UUID.randomUUID(), UUID.randomUUID().toString(), requestFile)

        if (checkNewOrEditImage == GroupImageCropActivity.IMAGE_NEW) {
            // Because of the safe call, a null model means no request is made and no callback
            // fires, so the view gets no result at all.
            model?.async(
                this,
                apiService.changeCoverImageGroup(1, groupID, body),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        view.showDialogLoading()
                        super.onStart()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        // This ends the activity and hands back the saved crop path.
                        view.changeCoverImageGroupSuccess()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // The error text is dropped, and the view is only told that the upload
                        // failed.
                        view.onFailed()
                    }
                }
            )
        } else {
            model?.async(
                this,
                apiService.changeCoverImageGroup(2, groupID, body),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        view.showDialogLoading()
                        super.onStart()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.changeCoverImageGroupSuccess()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFailed()

                    }
                }
            )
        }
    }

}
