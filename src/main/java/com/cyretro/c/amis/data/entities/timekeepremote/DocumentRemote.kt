package com.cyretro.c.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.DomainConfig
import com.cyretro.c.amis.services.ServiceRetrofit
import java.io.File

data class DocumentRemote(
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileSize") var fileSize: Long? = null
) {
    @SerializedName("File") @Transient var file: File? = null
    /**
     * Built once at construction from the constructor's FileID; later FileID changes don't update
     * it, and a null FileID gives the text "null".
     */
    @Transient var Images: String? = ServiceRetrofit.baseUrl + DomainConfig.pathTimesheetEmployeeMobileAPI + "/Image?storageType=60&fileName=$fileID&preview=true"
}
