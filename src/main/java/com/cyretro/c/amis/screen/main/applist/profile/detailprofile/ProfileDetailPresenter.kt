/*
 * Presenter for the profile detail screen: it sends a profile save request and uploads a
 * vaccination file, reporting loading state, errors and results back to the view. Each method
 * builds its request and hands it, with a callback object, to model?.async. The callbacks show or
 * hide the loading dialog and forward the outcome to the view. isSuccessSave keeps the result of
 * the latest save callback. Exceptions thrown while building or dispatching a request go to
 * MISACommon.handleException instead of propagating, and a null model means nothing is sent and no
 * callback runs.
 */
package com.cyretro.c.amis.screen.main.applist.profile.detailprofile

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
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProfileDetailPresenter(view: IProfileDetailContract.IProfileDetailView, disposable: CompositeDisposable) :
    BasePresenter<IProfileDetailContract.IProfileDetailView, BaseModel>(view, disposable),
    IProfileDetailContract.IProfileDetailPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Starts false and changes only in the save callbacks: onSuccess sets it true and onFail sets
     * it false, so before any callback arrives it still reads false.
     */
    var isSuccessSave = false
    override fun onSaveProfile(param: SaveDataProfileParam?) {
        try {
            model?.async(
                this,
                apiService.saveDataGroup(param),
                callback = object : ICallbackResponse<Any?> {
                    override fun onStart() {
                        super.onStart()
                       view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                       view.hideDialogLoading()
                    }

                    // A null error text hides the dialog without showing any message.
                    override fun onFail(error: String?) {
                       view.hideDialogLoading()
                        isSuccessSave = false
                        error?.let {
                           view.showMessage(it)
                        }
                    }


                    // The response body is ignored; only the fact of success reaches the view,
                    // through onSuccessSave.
                    override fun onSuccess(response: Any?) {
                       view.hideDialogLoading()
                        isSuccessSave = true
                       view.onSuccessSave()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onUploadFileVaccine(file: FileModel) {
        try {
            // A null file.file makes requestFile and body null, and that null part is still passed
            // to uploadVaccination.
            val requestFile: RequestBody? = file.file?.asRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            val body =
                requestFile?.let {
                    // The part name is "file" followed by the current millisecond timestamp. The
                    // file name falls back from fileName to bucketName and then to a random UUID.
                    MultipartBody.Part.createFormData(
                        "file" + System.currentTimeMillis(),
                        file.fileName ?: file.bucketName
                        ?: UUID.randomUUID().toString(), it
                    )
                }
            // Case-insensitive substring match anywhere in the name; a null name
            // is typed FILE.
            val entityType = when {
                // Checks run in order and the first match wins: "scan.JPEG" misses "png" and
                // "jpg", then matches "jpeg" and becomes IMAGE, while "report.pdf" falls through
                // to FILE.
                file.fileName?.contains("png", ignoreCase = true) == true -> {
                    EFileTypeProfile.IMAGE
                }
                file.fileName?.contains("jpg", ignoreCase = true) == true -> {
                    EFileTypeProfile.IMAGE
                }
                file.fileName?.contains("jpeg", ignoreCase = true) == true -> {
                    EFileTypeProfile.IMAGE
                }
                else -> {
                    EFileTypeProfile.FILE
                }
            }
            // The enum's code, not the enum itself, is what uploadVaccination receives as the
            // type.
            val entityTypeCode = entityType.code
            model?.async(
                this,
                apiService.uploadVaccination(body, entityTypeCode),
                callback = object : ICallbackResponse<ArrayList<DataUploadFileEntity>?> {
                    override fun onStart() {
                        super.onStart()
                       view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                       view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                       view.hideDialogLoading()
                        error?.let {
                           view.showMessage(it)
                        }
                    }

                    override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                       view.hideDialogLoading()
                       // Only the first uploaded entry is forwarded; a null or empty list passes
                       // null to the view.
                       view.onSuccessUploadFile(response?.firstOrNull())
                    }

                }
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
