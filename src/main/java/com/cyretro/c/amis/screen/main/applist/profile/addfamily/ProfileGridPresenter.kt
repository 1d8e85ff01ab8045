/*
 * Sends a profile save request and a vaccination file upload through the shared model's async
 * call, and reports each outcome back to the profile grid view. Both operations take the same
 * path: build the request from apiService, hand it to model?.async with a callback, show the
 * loading dialog on start and hide it on finish, success or failure. A save records its outcome in
 * isSuccessSave, and an upload passes on only the first returned file entity. Exceptions thrown
 * while building either request go to MISACommon.handleException and do not reach the caller.
 */
package com.cyretro.c.amis.screen.main.applist.profile.addfamily

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.EFileTypeProfile
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.profile.SaveDataProfileParam
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProfileGridPresenter(view: IProfileGridContact.IProfileGridView, disposable: CompositeDisposable) :
    BasePresenter<IProfileGridContact.IProfileGridView, BaseModel>(view, disposable), IProfileGridContact.IProfileGridPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }
    /**
     * Starts false and changes only when a save completes: true after onSuccess and false after
     * onFail, so it holds the result of the latest finished save.
     */
    var isSuccessSave : Boolean = false
    override fun onSaveProfile(param: SaveDataProfileParam?) {
        try{
            // Because model is nullable and this is a safe call, a null model means
            // apiService.saveDataGroup is never evaluated and no callback runs.
            model?.async(this,
                apiService.saveDataGroup(param),
                object : ICallbackResponse<Any?> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        isSuccessSave = true
                        view.onSuccessSave()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        isSuccessSave = false
                        // A null error message returns early, so the view shows nothing, but the
                        // loading dialog has already been hidden.
                        view.showMessage(error ?: return)
                    }

                })
        } catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onUploadFileVaccine(file: FileModel) {
        try{
            val mediaType = "multipart/form-data".toMediaTypeOrNull()
            val body = file.file?.asRequestBody(mediaType)
            // The part name is "file" followed by the current milliseconds. The file name falls
            // back to bucketName and then to a random UUID. If file.file is null, part is null,
            // and that null is still passed to uploadVaccination.
            val part = body?.let { req ->
                MultipartBody.Part.createFormData(
                    "file" + System.currentTimeMillis(),
                    file.fileName ?: file.bucketName ?: UUID.randomUUID().toString(),
                    req
                )
            }
            // This is a substring match on the whole name that ignores case. "a.jpg" and "a.JPG"
            // are IMAGE, and so is "png_list.pdf".
            val fileType =
                if (file.fileName?.let { it.contains("png", true) || it.contains("jpg", true) || it.contains("jpeg", true) } == true) EFileTypeProfile.IMAGE.code
                else EFileTypeProfile.FILE.code

            model?.async(this,
                apiService.uploadVaccination(part,fileType),
                object : ICallbackResponse<ArrayList<DataUploadFileEntity>?> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // Only the first uploaded entry reaches the view, and a null or empty list
                    // gives null.
                    override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                        view.hideDialogLoading()
                        view.onSuccessUploadFile(response?.firstOrNull())
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        error?.let { view.showMessage(it) }
                    }

                })
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }
}
