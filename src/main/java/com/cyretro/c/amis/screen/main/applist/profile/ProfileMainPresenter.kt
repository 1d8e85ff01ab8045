/*
 * Drives the employee's own profile screen by sending server requests through the model's async
 * helper and passing loading state, results and errors to the view. Loading the profile picks one
 * of two request forms depending on MISACommon.isMisa(), keeps the self-service data on the
 * application object, and gives the view the layout config and avatar permission. Saving sends a
 * SaveDataProfileParam and reports success or a message. Uploading a vaccination file builds a
 * multipart part, classes it by extension, and on success goes straight into the save request with
 * a parameter built from the application-wide master data, so one upload makes two requests in
 * turn.
 */
package com.cyretro.c.amis.screen.main.applist.profile

import com.google.gson.Gson
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.EFileTypeProfile
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.profile.EStateMaster
import com.cyretro.c.amis.data.entities.profile.EmployeeMySelfData
import com.cyretro.c.amis.data.entities.profile.MasterData
import com.cyretro.c.amis.data.entities.profile.SaveDataProfileParam
import com.cyretro.c.amis.data.param.ProfileParam
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.profile.IProfileMainContract.IProfileMainView
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProfileMainPresenter(
    view: IProfileMainView, disposable: CompositeDisposable
) :
    BasePresenter<IProfileMainView, BaseModel>
        (view, disposable), IProfileMainContract.IProfileMainPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getEmployeeMySelf() {
        try {
            // When isMisa() is false the request carries a default ProfileParam, otherwise the
            // no-argument form is used; if model is null nothing is sent and no callback runs.
            model?.async(this,
                if (!MISACommon.isMisa()) apiService.getEmployeeMySelf(ProfileParam()) else apiService.getEmployeeMySelfNoParam(),
                object :
                    ICallbackResponse<EmployeeMySelfData> {
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // The failure path hides the loading dialog itself and passes the error,
                    // possibly null, to the view.
                    override fun onFail(error: String?) {
                        view.onFail(error)
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: EmployeeMySelfData?) {
                        view.hideDialogLoading()
                        // This assignment runs even for a null response, which leaves
                        // selfServiceData null.
                        AMISApplication.selfServiceData = response?.selfServiceData
                        view.onSuccessGetEmployeeMySelf(
                            response?.layoutConfig,
                            response?.isAllowUpdateAvatar
                        )
                    }
                })
        } catch (e: Exception) {
            // Only exceptions thrown while building or starting the request land here; errors
            // reported through the callback go to onFail.
            MISACommon.handleException(e)
        }
    }

    override fun onSaveProfile(param: SaveDataProfileParam?) {
        try {
            // The param, which may be null, is passed to saveDataGroup unchanged.
            model?.async(this, apiService.saveDataGroup(param),
                object : ICallbackResponse<Any> {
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
                        view.onSuccessSave()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // A null error hides the dialog but shows no message.
                        error?.let { view.showMessage(it) }
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onUploadFileVaccine(file: FileModel) {
        try {
            // If file.file is null, requestBody and fileUpload are both null and the upload
            // request is still made with a null part.
            val requestBody =
                file.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val fileUpload = requestBody?.let {
                // The form field name is "file" followed by the current time in milliseconds, and
                // the part's file name falls back to bucketName, then to a random UUID.
                MultipartBody.Part.createFormData(
                    "file" + System.currentTimeMillis(), file.fileName
                    ?: (file.bucketName ?: UUID.randomUUID().toString()), it
                )
            }
            // This is a case-insensitive test of the name's extension. "scan.PNG" counts as
            // IMAGE, while "png_notes.pdf" counts as FILE.
            val eTypeProfile = when {
                file.fileName?.endsWith(".png", ignoreCase = true) == true -> EFileTypeProfile.IMAGE
                file.fileName?.endsWith(".jpg", ignoreCase = true) == true -> EFileTypeProfile.IMAGE
                file.fileName?.endsWith(".jpeg", ignoreCase = true) == true -> EFileTypeProfile.IMAGE
                else -> EFileTypeProfile.FILE
            }
            model?.async(this,
                apiService.uploadVaccination(
                    fileUpload,
                    eTypeProfile.code,
                    false
                ),
                object : ICallbackResponse<ArrayList<DataUploadFileEntity>> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                        view.hideDialogLoading()
                        // Master data is turned into a Gson JSON tree and parsed back, so whatever
                        // object masterData holds is read as a MasterData.
                        val masterData = AMISApplication.masterData
                        val objMasterData = MISACommon.convertJsonToObject(
                            Gson().toJsonTree(masterData).toString(),
                            MasterData::class.java
                        )
                        // Only the first uploaded entry's fileID is used, and it is null when the
                        // response is null or empty; the list argument is always empty and the
                        // state is always EDIT.
                        val param = SaveDataProfileParam(
                            response?.firstOrNull()?.fileID,
                            objMasterData.employeeCode,
                            objMasterData.employeeID,
                            arrayListOf(),
                            objMasterData.firstName,
                            objMasterData.fullName,
                            objMasterData.jobPositionID,
                            objMasterData.jobPositionName,
                            objMasterData.lastName,
                            objMasterData.organizationUnitID,
                            objMasterData.organizationUnitName,
                            EStateMaster.EDIT.value,
                            objMasterData.tenantID,
                            true,
                            objMasterData.userID
                        )
                        // The save request runs its own loading and result handling, so the view
                        // gets onSuccessSave only after both the upload and the save succeed.
                        onSaveProfile(param)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // Upload failure stops the chain, so no save is attempted.
                        error?.let { view.showMessage(it) }
                    }

                })
        } catch (e: Exception) {
            // Errors here include failures while building the multipart part as well as while
            // starting the upload request.
            MISACommon.handleException(e)
        }
    }
}
