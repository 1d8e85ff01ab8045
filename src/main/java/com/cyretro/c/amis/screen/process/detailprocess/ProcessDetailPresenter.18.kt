package com.cyretro.c.amis.screen.process.detailprocess

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    override fun uploadFile(files: ArrayList<FileModel>?) {
        // Any exception while re-encoding or writing the temporary file ends the loop, so later
        // files in the list are not uploaded.
        try {
            if (files != null) {
                for (file in files) {
                    val fileRequestBody =
                        file.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // This is a case-sensitive substring match on the whole name, so "photo.PNG"
                    // is sent unchanged while "png_notes.txt" is re-encoded.
                    val isImage =
                        file.fileName?.contains("png") == true || file.fileName?.contains("jpg") == true || file.fileName?.contains(
                            "jpeg"
                        ) == true
                    // Images are re-encoded as PNG into a temporary file before upload
                    val requestBodyImage = if (isImage) {
                        val chemin = file.file?.absolutePath
                        val image = BitmapFactory.decodeFile(chemin)
                        var relativeLocation = ""
                        // From API 30 the temporary file goes in the app's own external Pictures
                        // directory; older versions use the shared public Pictures directory.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            relativeLocation =
                                AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath.orEmpty()
                        } else {
                            relativeLocation =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
                        }
                        val cheminRetour =
                            File("${relativeLocation}${File.separator}resize.png")
                        cheminRetour.createNewFile()
                        val bos = ByteArrayOutputStream()
                        // PNG is lossless, so the quality value of 100 has no effect.
                        image?.compress(Bitmap.CompressFormat.PNG, 100, bos)
                        val bitmapdata = bos.toByteArray()
                        val fos = FileOutputStream(cheminRetour)
                        fos.write(bitmapdata)
                        fos.close()
                        cheminRetour.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    } else {
                        file.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    }
                    // The part name carries the current millisecond time. The file name falls back
                    // from fileName to bucketName to a random UUID.
                    val formFile =
                        requestBodyImage?.let {
                            MultipartBody.Part.createFormData(
                                "file${System.currentTimeMillis()}",
                                file.fileName ?: file.bucketName ?: UUID.randomUUID().toString(),
                                it
                            )
                        }
                    // Each file is sent as its own request, and the loading dialog is shown and
                    // hidden once per file.
                    model?.async(
                        this,
                        apiService.uploadFileProcess(formFile),
                        object :
                            ICallbackResponse<java.util.ArrayList<UploadFileChatEntity>> {
                            override fun onSuccess(response: java.util.ArrayList<UploadFileChatEntity>?) {
                                view.onSuccessUploadFile(response)
                            }

                            // A failed upload reaches the view only through onFinish hiding the
                            // dialog.
                            override fun onFail(error: String?) {
                            }

                            override fun onStart() {
                                super.onStart()
                                view.showDialogLoading()
                            }

                            override fun onFinish() {
                                super.onFinish()
                                view.hideDialogLoading()
                            }
                        })
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
