/*
 * Uploads the attachments a user picked for a timekeeping request to the timesheet service,
 * sending one multipart request per file. uploadFileAttachment first downscales PNG and JPEG
 * images through decodeFile and re-encodes them as PNG bytes; other files are streamed as they
 * are. Each successful response adds a DocumentRemote to listDocument and decrements
 * countUploadFile, and uploadDone runs when that counter reaches zero. The loading dialog is shown
 * as each request starts and hidden by every callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseattactment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment

import androidx.exifinterface.media.ExifInterface

import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.timekeepremote.DocumentRemote
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ChooseAttactmentPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : IChooseAttactmentPresenter, BasePresenter<IBaseView, BaseModel>(view, compositeDisposable) {
    /**
     * Number of uploads still pending. Only onSuccess decrements it, so uploadDone runs only if
     * every file succeeds. With an empty list it starts at 0, no request is made, and uploadDone
     * is not called.
     */
    var countUploadFile = 0
    /**
     * Gets one entry per successful upload of the latest call; each call starts it afresh.
     */
    var listDocument = arrayListOf<DocumentRemote>()

    /**
     * The base model provides the async call that runs each upload request.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Decodes the image halving it until both sides are below 1024 px,
     * then applies the EXIF orientation.
     */
    fun decodeFile(filePath: String?): Bitmap? {
        // If the EXIF data cannot be read, the value falls back to 10, which none of the rotation
        // branches below match, so the bitmap is returned without rotation.
        val orientation = try {
            ExifInterface(filePath!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
        } catch (e: IOException) {
            e.printStackTrace()
            10
        }

        // Must stay a power of two, because it is passed to BitmapFactory as inSampleSize.
        var inSampleSize = 1

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        var width: Int = options.outWidth
        var height: Int = options.outHeight

        // For example, 4000x3000 becomes 2000x1500 and then 1000x750, giving an inSampleSize of 4.
        // A side of exactly 1024 still triggers one more halving.
        while (width >= 1024 || height >= 1024) {
            width /= 2
            height /= 2
            inSampleSize *= 2
        }

        // This second pass decodes the pixels at the reduced size. The bounds-only pass above
        // allocated no bitmap.
        val sampleOptions = BitmapFactory.Options()
        sampleOptions.inSampleSize = inSampleSize
        val mBaseImage = BitmapFactory.decodeFile(filePath, sampleOptions)
        val mWorking: Bitmap? = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> TransformationUtils.rotateImage(mBaseImage, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> TransformationUtils.rotateImage(
                mBaseImage,
                180
            )
            ExifInterface.ORIENTATION_ROTATE_270 -> TransformationUtils.rotateImage(mBaseImage, 270)
            else -> mBaseImage
        }
        return mWorking
    }

    @SuppressLint("ExifInterface")
    override fun uploadFileAttachment(files: ArrayList<FileModel>, uploadDone: () -> Unit) {
        try {
            // Resetting both the counter and the list here makes each call report only its own
            // files.
            countUploadFile = files.size
            listDocument = arrayListOf()
            for (i in files) {
                val file = i?.file
                var fileRequestBody: RequestBody?
                var nameFile: String = i?.fileName?.substring(
                    i.fileName?.lastIndexOf(
                        "."
                    )?.takeIf { it >= 0 } ?: i.fileName?.length ?: 0
                ).toString().toLowerCase()
                // nameFile is the lower-cased suffix from the last dot, such as ".jpg" for
                // "photo.JPG". A name without a dot gives an empty string, and a null name gives
                // "null", so both are sent unchanged.
                if (nameFile.contains(
                        "png"
                    ) || nameFile.contains("jpg") || nameFile.contains("jpeg")
                ) {
                    // Images are downscaled and re-encoded as PNG before upload
                    var downloadRoot: File
                    val mBitmap = decodeFile(file?.absolutePath)
                    // On Android 11 and later the app's own Pictures directory is used. Older
                    // versions write to the shared Pictures directory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        downloadRoot = File(
                            "${AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: ""}" + File.separator + "resize.png"
                        )
                    } else {
                        downloadRoot = File(
                            "${
                                Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES
                                ).absolutePath
                            }" + File.separator + "resize.png"
                        )
                    }
                    // Every image reuses the same resize.png, so the upload sends the bytes
                    // written here rather than the file, which the next image overwrites.
                    downloadRoot.createNewFile()
                    val bos = ByteArrayOutputStream()
                    // Because PNG is lossless, the quality argument has no effect. If decoding
                    // returned null, the stream stays empty and an empty body is uploaded.
                    mBitmap?.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    FileOutputStream(downloadRoot).use { fos ->
                        fos.write(bos.toByteArray())
                    }
                    fileRequestBody =
                        bos.toByteArray().toRequestBody("multipart/form-data".toMediaTypeOrNull())
                } else {
                    // Non-image files are streamed straight from disk. A null file leaves the body
                    // null.
                    fileRequestBody =
                        file?.let {
                            it.asRequestBody(
                                "multipart/form-data".toMediaTypeOrNull()
                            )
                        }
                }
                // Each part gets a unique "file<UUID>" field name. The filename falls back to
                // bucketName and then to a random UUID.
                val mFilesUpLoad =
                    fileRequestBody?.let {
                        MultipartBody.Part.createFormData(
                            "file${UUID.randomUUID()}",
                            i?.fileName ?: i?.bucketName ?: UUID.randomUUID().toString(),
                            it
                        )
                    }
                // A new API client is created for each file.
                val api: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
                model?.async(this,
                    api.uploadFileTimeKeepRemote(mFilesUpLoad),
                    object : ICallbackResponse<ArrayList<DataUploadFileEntity>> {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.hideDialogLoading()
                        }

                        // Only the first entry of the response is kept. An empty or null response
                        // still adds a DocumentRemote whose fields are all null.
                        override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                            view.hideDialogLoading()
                            val  documentRemote = DocumentRemote(
                                response?.firstOrNull()?.fileID,
                                response?.firstOrNull()?.fileName,
                                response?.firstOrNull()?.fileSize,
                            )
                            listDocument.add(documentRemote)

                            // When the last pending upload succeeds, uploadDone runs once, and by
                            // then listDocument holds every result.
                            countUploadFile -= 1
                            if (countUploadFile == 0) {
                                uploadDone.invoke()
                                view.hideDialogLoading()
                            }
                        }

                        override fun onFail(error: String?) {
                            error?.let {
                                view.showMessage(it)
                            }
                            view.hideDialogLoading()
                        }

                        // Each request shows the dialog again when it starts, and each callback
                        // hides it.
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }
                    })
            }
        } catch (e: Exception) {
            // An exception stops the loop, so any remaining files are not sent.
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }


}
