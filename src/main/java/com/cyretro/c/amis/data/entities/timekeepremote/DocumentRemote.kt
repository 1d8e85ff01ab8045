package com.cyretro.c.amis.data.entities.timekeepremote

import com.cyretro.c.amis.DomainConfig
import com.cyretro.c.amis.services.ServiceRetrofit
import java.io.File

data class DocumentRemote(
    var FileID: String? = null,
    var FileName: String? = null,
    var FileSize: Long? = null
) {
    @Transient var File: File? = null
    /**
     * Built once at construction from the constructor's FileID; later FileID changes don't update
     * it, and a null FileID gives the text "null".
     */
    @Transient var Images: String? = ServiceRetrofit.baseUrl + DomainConfig.pathTimesheetEmployeeMobileAPI + "/Image?storageType=60&fileName=$FileID&preview=true"
}
