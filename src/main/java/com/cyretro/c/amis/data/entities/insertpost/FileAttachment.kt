package com.cyretro.c.amis.data.entities.insertpost

import java.io.Serializable

/**
 * Because this is Serializable, ApplicationCode and LastDownloadDate, typed Any, must hold
 * serializable values or writing the object fails.
 */
class FileAttachment(
    var AttachmentID: String? = null,
    var FileName: String? = null,
    var FileType: String? = null,
    var FileSize: Int? = null,
    var TypeAttach: Int? = null,
    var State: Int? = null,
    var FileID: String? = null,
    var Uploader: String? = null,
    var UploadDate: String? = null,
    var ApplicationCode: Any? = null,
    var LastDownloadDate: Any? = null,
    var IsDeleted: Boolean? = false,
    var isImage: Boolean? = null
) : Serializable
