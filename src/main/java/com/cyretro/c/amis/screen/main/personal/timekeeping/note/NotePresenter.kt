/*
 * Deletes a timekeeping note, asks the API for a string tied to a file ID, and uploads images
 * after shrinking each one. Delete and file-ID calls go through the base model's async helper with
 * callback objects. Uploads instead subscribe to Retrofit observables directly, doing the work on
 * the io scheduler and delivering results on the main thread. All upload subscriptions from one
 * call share a result list and a counter. Exceptions thrown while a call is being set up go to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.note

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment

import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.response.base.BaseAppResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class NotePresenter(view: IBaseView, disposable: CompositeDisposable) :
        BasePresenter<IBaseView, BaseModel>(view, disposable), INotePresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * A null noteID is sent as 0. Both callbacks are empty, so the view gets no feedback either
     * way.
     */
    override fun deleteNote(note: Note) {
        try {
            val timeSheetAPI = TimeSheetServiceRetrofit.newInstance()
            model?.async(
                this, timeSheetAPI.deleteNote(note.noteID ?: 0),
                object : ICallbackResponse<Note> {
                    override fun onSuccess(t: Note?) {

                    }

                    override fun onFail(error: String?) {

                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * success runs only for a non-null string; a failure or null result is dropped silently.
     */
    override fun getTokenDownload(fileID: String?, success: (String) -> Unit) {
        try {

            model?.async(this, apiService.getTokenDownloadCnB(fileID), object : ICallbackResponse<String> {
                override fun onSuccess(t: String?) {
                    t?.let(success)
                }

                override fun onFail(error: String?) {

                }

            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun uploadImage(
        listFileModel: java.util.ArrayList<FileModel>,
        uploadSuccessConsumer: ((java.util.ArrayList<DataUploadFileEntity>) -> Unit)?
    ) {
        try {
            var index = 0
            val compositeDisposable = CompositeDisposable()
            val listResult = arrayListOf<DataUploadFileEntity>()
            // Only entries with a file are counted, so the completion check below matches the
            // number of uploads actually started. If no entry has a file, the consumer is never
            // called.
            val uploadCount = listFileModel.count { it.file != null }
            for ((position, fileModel) in listFileModel.withIndex()) {
                val file = fileModel.file
                if (file == null) {
                    continue
                }
                val reqFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())

                // Scale factor: file size in whole megabytes, at least 1
                var size = (file.length() / 1024 / 1024)
                // Integer division, e.g. 3,670,016 bytes / 1024 / 1024 = 3, so a 3000-pixel-wide
                // image becomes 1000 wide. A 400 KB file gives 0, which is raised to 1 so the
                // image keeps its size.
                if (size < 1) size = 1
                // An exception thrown while decoding or scaling lands in the outer catch and ends
                // the loop, so later files are not uploaded and the consumer cannot reach its
                // count.
                val myBitmap = BitmapFactory.decodeFile(file.path)
                val scaledBitmap = Bitmap.createScaledBitmap(
                    myBitmap,
                    (myBitmap.width / size).toInt(),
                    (myBitmap.height / size).toInt(),
                    false
                )

                //Write file
                val filename = "resize.png"
                // API 30 and above write to the app-specific pictures directory; older versions
                // write to the shared public one.
                val sdCard = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: ""
                } else {
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    ).absolutePath
                }
                val newFile = File(sdCard + File.separator + filename)
                // Every image reuses the same path, and FileOutputStream truncates whatever an
                // earlier iteration wrote.
                newFile.createNewFile()
                val bos = ByteArrayOutputStream()
                // PNG is lossless, so Android ignores the quality value 60 for this format.
                scaledBitmap?.compress(Bitmap.CompressFormat.PNG, 60, bos)
                FileOutputStream(newFile).use { fos ->
                    fos.write(bos.toByteArray())
                }

                // The bytes written here, not the file, which the next image overwrites before the upload reads it
                val newFileBody = bos.toByteArray().toRequestBody("multipart/form-data".toMediaTypeOrNull())
                // The part name uses the index in the full list, so skipped entries leave gaps,
                // e.g. file0 then file2. The filename falls back to bucketName, then to a random
                // UUID.
                val body = MultipartBody.Part.createFormData(
                    "file" + position,
                    fileModel.fileName ?: fileModel.bucketName ?: UUID.randomUUID().toString(),
                    newFileBody
                )
                // Each upload is a separate subscription started inside the loop, so requests run
                // concurrently and responses can arrive in any order.
                TimeSheetServiceRetrofit.newInstance()
                    .uploadTimeSheetImage(body).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<BaseAppResponse<java.util.ArrayList<DataUploadFileEntity>>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onComplete() {
                            compositeDisposable.dispose()
                        }

                        override fun onNext(t: BaseAppResponse<java.util.ArrayList<DataUploadFileEntity>>) {
                            // A response with null or empty data is not counted, so after one such
                            // reply the consumer is never invoked.
                            if (!t.data.isNullOrEmpty()) {
                                index++
                                listResult.addAll(t.data ?: arrayListOf())
                                // The consumer runs only after as many non-empty responses as
                                // there are entries with a file in listFileModel; results are
                                // collected in arrival order, not list order.
                                if (index == uploadCount) {
                                    uploadSuccessConsumer?.invoke(listResult)
                                }
                            }
                        }

                        // A failed upload closes the loading dialog the caller opened and tells
                        // the user, so the note can be sent again.
                        override fun onError(e: Throwable) {
                            // Runs once per failed request, so several failures show the message
                            // several times. The consumer is not called after an error.
                            view.hideDialogLoading()
                            view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                        }
                    })
            }
        } catch (e: Exception) {
            // Catches only setup errors on the calling thread; errors from the network requests
            // arrive in onError instead.
            MISACommon.handleException(e)
        }
    }
}
