/*
 * Uploads files to the server, one request per file, and shrinks and re-orients image files first.
 * uploadFile walks the list, and for image names it calls decodeFile, writes the result as a new
 * PNG, and sends that PNG in place of the original. decodeFile subsamples by powers of two until
 * both sides are under 1024 and applies the EXIF rotation. Each request shows and hides the view's
 * loading dialog. On success, the returned entities are tagged with the local file and passed to
 * onSuccessUploadFile.
 */
package com.cyretro.c.amis.screen.process.addprocess.sendemail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment

import androidx.exifinterface.media.ExifInterface

import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

import io.reactivex.disposables.CompositeDisposable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class SendEmailProcessPresenter(
    view: ISendEmailProcessContact.ISendEmailProcessView,
    disposable: CompositeDisposable
) : BasePresenter<ISendEmailProcessContact.ISendEmailProcessView, BaseModel>(
    view,
    disposable
), ISendEmailProcessContact.ISendEmailProcessPresenter {
    /**
     * Returns a plain BaseModel, and uploadFile runs its requests through model?.async.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Hàm decode nén ảnh và xoay up cho đúng ảnh
     */
    fun decodeFile(filePath: String?): Bitmap? {
        val ei: ExifInterface
        var orientation: Int
        try {
            // filePath must be non-null, because the NullPointerException from !! is not caught by
            // the IOException handler.
            ei = ExifInterface(filePath!!)
            orientation = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } catch (e: IOException) {
            e.printStackTrace()
            // Unreadable EXIF data: keep the image as it is
            orientation = 10
        }
        var scale = 1
        val o: BitmapFactory.Options = BitmapFactory.Options()
        // This decode reads only the bounds, so outWidth and outHeight are known before any pixels
        // are allocated.
        o.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, o)

        // The new size we want to scale to
        val REQUIRED_SIZE = 1024

        // Find the correct scale value. It should be the power of 2.
        var width_tmp = o.outWidth
        var height_tmp = o.outHeight
        // Both sides are halved until each is below 1024, doubling scale each time. For example,
        // 4000x3000 becomes 2000x1500 and then 1000x750, giving scale 4. A 1024-wide image still
        // halves once. If the bounds decode fails, both sizes are -1 and scale stays 1.
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break
            }
            width_tmp /= 2
            height_tmp /= 2
            scale *= 2
        }

        //decode the image with inSampleSize
        val o2: BitmapFactory.Options = BitmapFactory.Options()
        o2.inSampleSize = scale
        val bitmap = BitmapFactory.decodeFile(filePath, o2)
        val bmRotated: Bitmap?
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                bmRotated = TransformationUtils.rotateImage(bitmap, 90)
                return bmRotated
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                bmRotated = TransformationUtils.rotateImage(bitmap, 180)
                return bmRotated
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                bmRotated = TransformationUtils.rotateImage(bitmap, 270)
                return bmRotated
            }
            else -> bmRotated = bitmap
        }
        return bmRotated
    }

    /**
     *Hàm đẩy dữ liệu ảnh lên server
     */
    override fun uploadFile(files: ArrayList<FileModel>?) {
        try {
            // Each file gets its own multipart part and its own upload call, so the view sees one
            // loading cycle per file.
            files?.forEach { fileModel ->
                var requestFile =
                    fileModel.file?.let { it.asRequestBody("multipart/form-data".toMediaTypeOrNull()) }
                var part: MultipartBody.Part? = null
                // The image test is a case-sensitive substring match on the name, so "a.PNG" is
                // sent unchanged. A null name counts as not an image.
                val isImage = fileModel.fileName?.let { fileName ->
                    fileName.contains("png") || fileName.contains("jpg") || fileName.contains("jpeg")
                } ?: kotlin.run {
                    false
                }
                if (isImage) {
                    var bm = decodeFile(fileModel.file?.absolutePath)
                    val file: File
                    // Each image is written to its own file and is always re-encoded as PNG
                    // whatever its original format.
                    val resize = "resize" + UUID.randomUUID().toString() + ".png"
                    // From API level R on, the PNG goes to the app's own pictures directory, and
                    // before that it goes to the shared public one.
                    file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        File(
                            AMISApplication.mInstance.getExternalFilesDir(
                                Environment.DIRECTORY_PICTURES
                            )?.absolutePath.orEmpty().plus(File.separator).plus(resize)
                        )
                    } else {
                        File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES
                            ).absolutePath.plus(File.separator).plus(
                                resize
                            )
                        )
                    }
                    file.createNewFile()

//Convert bitmap to byte array
                    val bos = ByteArrayOutputStream()
                    // If decodeFile returned null, nothing is compressed and the new file is
                    // uploaded empty.
                    bm?.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos)
                    val bitmapData: ByteArray = bos.toByteArray()

//write the bytes in file
                    FileOutputStream(file).use { fos ->
                        fos.write(bitmapData)
                    }
                    requestFile = file.let {
                        it.asRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        )
                    }
                }
                if (requestFile != null) {
                    // The field name is "file" plus the current milliseconds. The file name falls
                    // back from fileName to bucketName to a random UUID. If there is no file, part
                    // stays null and is still passed on.
                    part = MultipartBody.Part.createFormData(
                        "file" + System.currentTimeMillis(),
                        fileModel.fileName ?: fileModel.bucketName ?: UUID.randomUUID().toString(),
                        requestFile
                    )
                }
                // The callback captures this iteration's fileModel, so each asynchronous response
                // is tied to its own file.
                model?.async(this, apiService.uploadFileProcess(part),
                    object : ICallbackResponse<ArrayList<UploadFileChatEntity>> {
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }

                        override fun onSuccess(response: ArrayList<UploadFileChatEntity>?) {
                            // Response entries are matched to the file sent in this request.
                            response?.forEachIndexed { index, uploadFileChatEntity ->
                                //Lưu lại file sau khi đẩy lên server
                                uploadFileChatEntity.file = fileModel.file
                            }
                            view.onSuccessUploadFile(response)
                        }

                        override fun onFail(error: String?) {
                        }
                    })
            }
        } catch (e: Exception) {
            // One exception here ends the loop, so the files after it in the list are not sent.
            MISACommon.handleException(e)
        }
    }
}
