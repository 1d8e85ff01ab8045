/*
 * Handles the room booking screen's server work: it creates and edits bookings, loads locations
 * that have rooms, reads the default event duration from cached tenant settings, and uploads
 * attachments. Every request goes through model.async with this presenter, and results come back
 * to the view through its callbacks. An edit of someone else's booking whose time changed first
 * runs a duplicate check, and its response is passed to processSaveUpdate. That method either
 * reports the duplicates or sends the update. Uploads check size limits first, convert images to
 * PNG, then post each file separately and track how many are still pending.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.os.Handler
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.roombooking.Location
import com.cyretro.c.amis.data.entities.roombooking.add.AddRoomBookingResponse
import com.cyretro.c.amis.data.entities.roombooking.add.FileAttachment
import com.cyretro.c.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.c.amis.data.entities.roombooking.setting.ETenantSetting
import com.cyretro.c.amis.data.entities.roombooking.setting.TenantSettingEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.bottom.ETypeChooseEdit
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Locale
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class AddRoomBookingPresenter(view: IRoomBookingContact.IRoomBookingView, disposable: CompositeDisposable) : BasePresenter<IRoomBookingContact.IRoomBookingView, BaseModel>(view, disposable), IRoomBookingContact.IRoomBookingPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Hàm xử lý chỉnh sửa đặt phòng cho người khác
     */
    override fun editRoomBooking(entity: RoomBookingEntity, typeEdit: ETypeChooseEdit?, isChangeTime: Boolean) {

        try {
            // The duplicate check runs only when the time changed and the booking's userID differs
            // from the cached user's; in every other case the update is sent without a check.
            if (isChangeTime && entity.userID != AppPreferences.cacheUser.userID) {
                model?.async(this, apiService.checkDuplicateRoomBooking(entity), object : ICallbackResponse<AddRoomBookingResponse> {

                    override fun onSuccess(response: AddRoomBookingResponse?) {
                        // The check response is handed on so processSaveUpdate can stop and report
                        // any duplicates instead of saving.
                        processSaveUpdate(entity, typeEdit, response)
                    }

                    // If the duplicate check fails, nothing is saved and an error message is shown.
                    override fun onFail(error: String?) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }
                })
            }else{
                // Passing null as the response makes processSaveUpdate skip the duplicate branch
                // and go straight to the update request.
                processSaveUpdate(entity,typeEdit,null)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm xử lý lưu thông tin room booking của mình
     */
    override fun addRoomBooking(entity: RoomBookingEntity) {
        try {
            model?.async(this, apiService.addRoomBooking(entity), object : ICallbackResponse<AddRoomBookingResponse> {
                // Loading is hidden both in onFinish and onFail, so a failed save only closes the
                // dialog and shows no message.
                override fun onFinish() {
                    view.hideDialogLoading()
                }

                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: AddRoomBookingResponse?) {
                    view.onSuccessAddRoomBooking(response)
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm xử lý lưu thông tin chỉnh sửa room booking
     */
    private fun processSaveUpdate(data: RoomBookingEntity, type: ETypeChooseEdit?, response: AddRoomBookingResponse?) {
        try {
            // For EDIT_ALL the repeat start date is cleared on the entity before it is sent.
            if (type == ETypeChooseEdit.EDIT_ALL) {
                data.startDateRepeat = null
            }
            // A non-empty duplicate list is sent to the view through onSuccessAddRoomBooking, the
            // same callback a new booking uses, and no update request is made.
            if (response?.listDuplicate?.isNotEmpty() == true && response != null) {
                view.onSuccessAddRoomBooking(response)
            } else {
                // Only EDIT_CURRENT uses the detail endpoint; EDIT_ALL, a null type and any other
                // value use updateEventRoomBooking.
                model?.async(this, if (type == ETypeChooseEdit.EDIT_CURRENT) apiService.updateEventDetailRoomBooking(data) else apiService.updateEventRoomBooking(data), object : ICallbackResponse<Any> {
                    override fun onFinish() {
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.onSuccessEditRoomBooking(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hàm xử lý lấy tất cả cơ sở đã tạo phòng họp
     * */
    override fun getAllLocationHaveRoom(consumer: (ArrayList<Location>) -> Unit) {
        try {
            // The consumer gets an empty list on failure, so callers do not need to handle a
            // missing result.
            model?.async(this, apiService.getAllLocation(), object : ICallbackResponse<ArrayList<Location?>> {
                override fun onFail(error: String?) {
                    consumer.invoke(arrayListOf())
                }

                override fun onSuccess(response: ArrayList<Location?>?) {
                    // Null entries from the server are dropped, and a null response also becomes
                    // an empty list.
                    consumer.invoke(response?.filterNotNullTo(ArrayList()) ?: arrayListOf())
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Parses the cached SETTING_ROOM_BOOKING JSON as a list of tenant settings and returns the
     * optionValue of the first entry whose optionType equals EventDurationDefault. It returns -1
     * when the string is missing or empty, the list is null or empty, no entry matches, or the
     * matching value is null.
     */
    override fun getEventDuration(): Int {
        val strSetting = AppPreferences.getString("SETTING_ROOM_BOOKING")
        if (strSetting.isNullOrEmpty()) return -1
        val type = object : TypeToken<ArrayList<TenantSettingEntity>>() {
        }.type
        val lstSetting: ArrayList<TenantSettingEntity>? = MISACommon.convertJsonToList(strSetting, type)
        if (lstSetting != null && lstSetting.size > 0) {
            lstSetting.forEach {
                if (it.optionType == ETenantSetting.EventDurationDefault.value) {
                    return it.optionValue ?: -1
                }
            }
        }
        return -1
    }

    /**
     * hàm xử lý chuyển đổi sang data file upload
     */
    override fun getFileUpload(data: ArrayList<DataUploadFileEntity>?): ArrayList<FileAttachment> {
        // Each uploaded file becomes a FileAttachment with its ID and name, isEmpty false and
        // fileType 1; a null list gives an empty result.
        val listFile = arrayListOf<FileAttachment>()
        data?.forEach {
            listFile.add(
                FileAttachment(
                    fileID = it.fileID,
                    fileName = it.fileName,
                    isEmpty = false, fileType = 1
                )
            )
        }
        return listFile
    }

    /**
     * Xử lý upload file
     * */
    override fun uploadFile(fileModels: ArrayList<FileModel>?) {
        try {
            // số file còn đang chờ upload
            var size = fileModels?.size ?: 0
            var totalSize = 0L
            // One file may be up to just under 10 MiB (10 × 1024 × 1024 bytes), since the checks
            // use >=, so a file of exactly 10485760 bytes is rejected. Several files are limited
            // by their total size instead. An empty list takes this branch too, totals 0, and
            // uploads nothing.
            if (fileModels?.size == 1) {
                totalSize = fileModels.firstOrNull()?.file?.length() ?: 0
                // 10MB
                if (totalSize >= 10485760L) {
                    val mess = AMISApplication.mInstance.getString(R.string.validate_file_chat)
                    view.showMessage(mess)
                    return
                }
            } else {
                fileModels?.forEach {
                    totalSize += it?.file?.length() ?: 0
                }
                // The multi-file limit depends on the base URL: 26214400 bytes (25 MiB) when it
                // contains the marker, otherwise 31457280 bytes (30 MiB). For example, 15 MiB + 12
                // MiB = 27 MiB is rejected in the first case and accepted in the second.
                if (ServiceRetrofit.baseUrl.contains("examplevendor")) {
                    // 25MB
                    if (totalSize >= 26214400L) {
                        val mess = AMISApplication.mInstance.getString(R.string.validate_file_room_booking_misa)
                        view.showMessage(mess)
                        return
                    }
                } else {
                    // 30MB
                    if (totalSize >= 31457280L) {
                        val mess = AMISApplication.mInstance.getString(R.string.validate_file_room_booking_client)
                        view.showMessage(mess)
                        return
                    }
                }
            }
            fileModels?.forEach { fileModel ->
                val filePath = fileModel?.fileName
                // The extension includes the dot and is taken from the last dot, or is empty when
                // there is none. The image test below lowercases it and matches by substring, so
                // ".JPEG" counts as an image.
                val exten = filePath?.let { if (it.lastIndexOf(".") >= 0) it.substring(it.lastIndexOf(".")) else "" }
                var requestBody: RequestBody? = null
                var resizedFile: File? = null
                if (exten.toString().lowercase(Locale.getDefault()).contains("png")
                    || exten.toString().lowercase(Locale.getDefault()).contains("jpg")
                    || exten.toString().lowercase(Locale.getDefault()).contains("jpeg")
                ) {
                    // Images are decoded and re-encoded as PNG into a new file. On API 30 and
                    // above the app-specific Pictures directory is used, and below that the public
                    // Pictures directory.
                    val bitmap = BitmapFactory.decodeFile(fileModel?.file?.absolutePath)
                    val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                            ?: ""
                    } else {
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
                    }
                    // mỗi ảnh một file riêng vì việc upload được thực hiện sau khi vòng lặp kết thúc
                    val file = File(path + File.separator + "resize" + UUID.randomUUID() + ".png")
                    resizedFile = file
                    // The file is created empty first, then filled with the compressed bytes; the
                    // stream is closed by use.
                    file.createNewFile()
                    val bos = ByteArrayOutputStream()
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    FileOutputStream(file).use { fos ->
                        fos.write(bos.toByteArray())
                    }
                    requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                } else {
                    // Files that are not images are sent unchanged; a missing file gives a null
                    // body, and a null part is then passed to the upload call.
                    requestBody = fileModel?.file?.let { it.asRequestBody("multipart/form-data".toMediaTypeOrNull()) }
                }
                val uuid = UUID.randomUUID()
                // Each part gets a unique form name, "file" plus a random UUID. The file name
                // falls back to bucketName and then to another random UUID.
                val body: MultipartBody.Part? = if (requestBody == null) {
                    null
                } else {
                    val fileName = fileModel?.fileName ?: fileModel?.bucketName
                    ?: UUID.randomUUID().toString()
                    MultipartBody.Part.createFormData("file" + uuid, fileName, requestBody)
                }
                // The loading dialog is shown again for each file, but only the last pending
                // response hides it.
                view.showDialogLoading()
                // Handler() uses the calling thread's Looper, so this method must run on a thread
                // that has one. Every file is posted with the same 1000 ms delay, so the uploads
                // start together after the loop rather than one after another.
                Handler().postDelayed({
                    model?.async(this, apiService.uploadRoomBooking(body), object : ICallbackResponse<ArrayList<DataUploadFileEntity>> {

                        override fun onFail(error: String?) {
                            val mess = AMISApplication.mInstance.getString(R.string.ApplicationError)
                            view.showMessage(mess)
                            // The temporary resized PNG is deleted on failure as well as on
                            // success; for files that are not images it is null.
                            resizedFile?.delete()
                            size--
                            if (size == 0) {
                                view.hideDialogLoading()
                            }
                        }

                        override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                            // Only the first returned entry's fileID is stored on the model before
                            // the view is given both the response and the model.
                            fileModel?.fileId = response?.firstOrNull()?.fileID
                            resizedFile?.delete()
                            view.onSuccessFile(response, fileModel)
                            size--
                            if (size == 0) {
                                view.hideDialogLoading()
                            }
                        }
                    })
                }, 1000)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

}
