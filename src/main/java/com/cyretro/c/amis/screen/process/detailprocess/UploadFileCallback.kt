/*
 * Turns an upload response list into one function call that receives only the first uploaded file
 * entity, or null on failure.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.listener.ICallbackResponse

class UploadFileCallback(
    val successConsumer: (DataUploadFileEntity?) -> Unit
) : ICallbackResponse<ArrayList<DataUploadFileEntity>> {
    override fun onFail(error: String?) {
        successConsumer.invoke(null)
    }

    override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
        // An empty or null list also gives null, the same value a failure passes.
        successConsumer.invoke(response?.firstOrNull())
    }

}
