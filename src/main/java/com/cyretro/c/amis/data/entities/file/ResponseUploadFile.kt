package com.cyretro.c.amis.data.entities.file

import com.google.gson.annotations.SerializedName
import com.cyretro.c.amis.data.response.base.BaseResponse

/**
 * The answer to a file upload: the envelope and the files as stored.
 */
class ResponseUploadFile : BaseResponse() {
    @SerializedName("Data")
    var data: ArrayList<DataUploadFileEntity>? = null
}
