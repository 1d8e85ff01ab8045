package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail

import com.google.gson.JsonObject
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.file.ResponseUploadFile
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class UploadFileObserver(
    private val compositeDisposable: CompositeDisposable,
    val count: Ref.IntRef,
    val listImages: ArrayList<FileModel>,
    val uploadSuccessConsumer: ((arrFileUpload: ArrayList<DataUploadFileEntity>) -> Unit)?,
    val arrFileUpload: ArrayList<DataUploadFileEntity>,
    val uploadFailConsumer: () -> Unit,
    ) : Observer<JsonObject?> {

    override fun onComplete() {
        // Disposes everything held by the shared composite, not only this stream.
        compositeDisposable.dispose()
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JsonObject) {
        // Only responses with Success true and SubCode 0 count toward completion; any other
        // response is a failed upload, as a request that fails is.
        if (t["Success"].asBoolean && t["SubCode"].asInt == 0) {
            val responseUploadFileEntity = MISACommon.convertJsonToObject<ResponseUploadFile>(
                t.toString(),
                ResponseUploadFile::class.java
            )
            if (responseUploadFileEntity?.data != null && responseUploadFileEntity.data!!.isNotEmpty()) {
                // The counter is shared by every file's upload; a file whose response has empty
                // data never adds to it, so the consumer never fires.
                count.element = count.element + 1
                arrFileUpload.addAll(responseUploadFileEntity.data!!)
                // Report once every selected file has been uploaded
                if (count.element == listImages.size) {
                    uploadSuccessConsumer?.invoke(arrFileUpload)

                }
            }
        } else uploadFailConsumer()
    }

    override fun onError(e: Throwable) {
        uploadFailConsumer()
    }

}
