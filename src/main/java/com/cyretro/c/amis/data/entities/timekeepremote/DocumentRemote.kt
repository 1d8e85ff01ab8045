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
     * Until set, built on each read from the current FileID, so it follows a FileID set after
     * construction; a null FileID gives the text "null".
     */
    @Transient var Images: String? = null
        get() = field ?: (ServiceRetrofit.baseUrl + DomainConfig.pathTimesheetEmployeeMobileAPI + "/Image?storageType=60&fileName=$fileID&preview=true")
}
